// Stand-in for the host's page tree node: level 0 page, 1 module, 2 component, 3 item. The parent
// link is set when a tree is parsed and is not serialized.
package com.youku.raptor.framework.model.entity;

import android.text.TextUtils;

import java.util.ArrayList;

public class ENode extends BaseEntity {
    public String id;
    public String type;
    public int level;
    public transient ENode parent;
    public ArrayList<ENode> nodes;
    public EData data;
    public EReport report;
    public boolean isRuleActionRoot;

    public boolean isItemNode() {
        return level == 3;
    }

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(type);
    }

    @Override
    public String toString() {
        return "ENode{id=" + id + ", type=" + type + ", level=" + level + "}";
    }
}
