/*
 * Result of an API rule call: response status fields, the container type to refresh, and the node
 * built from the response.
 */
package com.youku.business.decider.entity;

import android.support.annotation.Keep;

import com.youku.raptor.framework.model.entity.BaseEntity;
import com.youku.raptor.framework.model.entity.ENode;

/**
 * API 接口 返回结果数据
 */
@Keep
public final class ERuleApiResult extends BaseEntity {

    /** API 返回的响应状态 status */
    public String status;

    /** 响应的状态码 */
    public String statusCode;

    /** 响应的状态结果 */
    public String statusMsg;

    /** 刷新的容器类型 */
    public String container;

    /** 构建的数据节点 */
    public ENode node;

    /**
     * Validity depends only on a present, valid node; status, statusCode and statusMsg are not
     * checked.
     */
    @Override
    public boolean isValid() {
        return node != null && node.isValid();
    }

}
