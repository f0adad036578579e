/*
 * Toast rule: the text to show, a string flag for a custom toast, a display duration, and a style
 * token for dynamic toasts.
 */
package com.youku.business.decider.entity;

import android.support.annotation.Keep;
import android.text.TextUtils;

/**
 * Toast 规则
 */
@Keep
public final class ERuleToast extends ERule {

    /**
     * Toast 内容
     */
    public String toastContent;

    /**
     * 使用自定义的 Toast？
     */
    public String useCustomToast;

    /**
     * Toast 显示的时长
     */
    public int duration;

    /**
     * 为动态Toast设置样式
     */
    public String toastToken;

    @Override
    public boolean isValid() {
        // Only the text is required beyond id and actionType; duration may stay 0 and the flag and
        // token may be empty.
        return super.isValid() && !TextUtils.isEmpty(toastContent);
    }

    @Override
    public String toString() {
        return "EToast{" + "toastContent=" + toastContent
                + "useCustomToast=" + useCustomToast
                + "duration=" + duration
                + "toastToken=" + toastToken
                + ", id=" + id
                + ", actionType=" + actionType + ", trigger=" + trigger
                + ", exception=" + exception + '}';
    }

}
