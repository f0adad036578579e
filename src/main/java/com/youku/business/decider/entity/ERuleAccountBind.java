/*
 * Account-binding rule: the base fields plus the root node id to use once it succeeds; validity is
 * inherited unchanged.
 */
package com.youku.business.decider.entity;

import android.support.annotation.Keep;

/**
 * 账号绑定 规则
 */
@Keep
public final class ERuleAccountBind extends ERule {

    /** 执行成功后所指向的根 节点id */
    public String afterExecuteRoot;

    @Override
    public String toString() {
        return "EAccountBind{" + "id=" + id + ", actionType=" + actionType + ", trigger=" + trigger + "}";
    }
}
