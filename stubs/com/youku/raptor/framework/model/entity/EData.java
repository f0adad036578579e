// Stand-in for the host's node data: the raw JSON until a node parser turns it into its entity.
package com.youku.raptor.framework.model.entity;

public class EData extends BaseEntity {
    public Object s_data;
}
