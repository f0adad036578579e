/*
 * Refresh rule whose refreshType picks one of three modes; mode 3 targets a specific container,
 * optionally narrowed by content type.
 */
package com.youku.business.decider.entity;

import android.support.annotation.Keep;
import android.text.TextUtils;

/**
 * 刷新数据 规则
 */
@Keep
public class ERuleRefresh extends ERule {

    /** 刷新类型, 取值 1、2、3 */
    public int refreshType;

    /** 刷新的内容类型, 刷新数据类型为 3 时使用 */
    public String contentType;

    /** 刷新的容器Id, 刷新类型为 3 时必填 */
    public String contentId;

    @Override
    public boolean isValid() {
        // Does not call super.isValid, so id and actionType may be empty. Example: refreshType 3
        // with empty contentId is invalid, and 0 or 4 is never valid.
        return (refreshType == 1) || (refreshType == 2)
                || ((refreshType == 3) && !TextUtils.isEmpty(contentId));
    }

    @Override
    public String toString() {
        return "ERuleRefresh{" + "id=" + id + ", actionType=" + actionType + ", trigger=" + trigger + ", refreshType="
                + refreshType + ", contentType=" + contentType + ", contentId=" + contentId + "}";
    }

}
