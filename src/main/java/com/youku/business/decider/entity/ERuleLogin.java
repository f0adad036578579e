/*
 * Login rule: base fields plus the root node id used after login and an integer refresh strategy;
 * neither field affects validity.
 */
package com.youku.business.decider.entity;

import android.support.annotation.Keep;

/**
 * 登录 规则
 */
@Keep
public final class ERuleLogin extends ERule {

    /** 登录之后 节点执行的结果, Root Node */
    public String afterExecuteRoot;

    /** 登录之后，刷新策略 */
    public int afterLoginRefreshType;

    @Override
    public String toString() {
        return "ELogin{" + "id=" + id + ", actionType=" + actionType + ", trigger=" + trigger + ", afterLoginRefreshType="
                + afterLoginRefreshType + '}';
    }
}
