/*
 * Base for parsed flow nodes; value holds a condition or rule-id array.
 */
package com.youku.business.decider.flowControl;

import com.youku.raptor.framework.model.entity.BaseEntity;

abstract class FlowTreeNode extends BaseEntity {
    public Object value;
}
