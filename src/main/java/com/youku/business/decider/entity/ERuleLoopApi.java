/*
 * Repeated API request rule; timeout and interval start at 300 and 5 unless the data sets them.
 */
package com.youku.business.decider.entity;

import android.support.annotation.Keep;

/**
 * 循环API 请求
 */
@Keep
public final class ERuleLoopApi extends ERule {

    /** 循环的超时时长，默认300 */
    public int timeout = 300;

    /** 循环的间隔时间, 默认5 */
    public int duration = 5;

    // API 请求参数信息
    public ERuleApiInfo apiInfo;

    /**
     * Same check as ERuleApi: base fields plus an apiInfo with api and version; timeout and
     * duration are not range-checked.
     */
    @Override
    public boolean isValid() {
        return super.isValid() && apiInfo != null && apiInfo.isValid();
    }

    @Override
    public String toString() {
        return "ERuleLoopApi{" + "timeout=" + timeout + ", duration=" + duration + ", apiInfo=" + apiInfo + ", id=" + id
                + ", actionType=" + actionType + ", trigger=" + trigger + "}";
    }
}
