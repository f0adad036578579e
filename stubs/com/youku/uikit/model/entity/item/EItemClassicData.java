// Stand-in for the host's classic item data: adds its template data and extra.
package com.youku.uikit.model.entity.item;

import com.youku.raptor.foundation.xjson.interfaces.IXJsonObject;
import com.youku.uikit.model.entity.EExtra;

public class EItemClassicData extends EItemBaseData {
    public transient IXJsonObject templateData;
    public EExtra extra;
}
