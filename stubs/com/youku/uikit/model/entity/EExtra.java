// Stand-in for the host's item extra data: its JSON.
package com.youku.uikit.model.entity;

import com.youku.raptor.foundation.xjson.interfaces.IXJsonObject;
import com.youku.raptor.framework.model.entity.BaseEntity;

public class EExtra extends BaseEntity {
    public transient IXJsonObject xJsonObject;
}
