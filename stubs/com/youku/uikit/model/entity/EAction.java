// Stand-in for the host's item action: its JSON.
package com.youku.uikit.model.entity;

import com.youku.raptor.foundation.xjson.interfaces.IXJsonObject;
import com.youku.raptor.framework.model.entity.BaseEntity;

public class EAction extends BaseEntity {
    public transient IXJsonObject xJsonObject;
}
