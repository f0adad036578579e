// Stand-in for the host's item data: its business type and action.
package com.youku.uikit.model.entity.item;

import com.youku.raptor.framework.model.entity.BaseEntity;
import com.youku.uikit.model.entity.EAction;

public class EItemBaseData extends BaseEntity {
    public String bizType;
    public EAction action;
}
