/*
 * Rule that refreshes online configuration from the given uri.
 */
package com.youku.business.decider.entity;

import android.support.annotation.Keep;
import android.text.TextUtils;

/**
 * 刷新 线上配置 规则
 */
@Keep
public final class ERuleUri extends ERule {

    /** 刷新线上配置地址 */
    public String uri;

    @Override
    public boolean isValid() {
        // Requires a non-empty uri besides id and actionType; trigger and exception stay optional.
        return super.isValid() && !TextUtils.isEmpty(uri);
    }

    @Override
    public String toString() {
        return "EUri{" + "uri=" + uri
                + ", id=" + id
                + ", actionType=" + actionType + ", trigger=" + trigger
                + ", exception=" + exception + '}';
    }

}
