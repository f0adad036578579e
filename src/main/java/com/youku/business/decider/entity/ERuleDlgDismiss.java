/*
 * Rule that closes the dialog identified by dlgId.
 */
package com.youku.business.decider.entity;

import android.text.TextUtils;

/**
 * 关闭弹窗
 */
public class ERuleDlgDismiss extends ERule {

    /** 当前触发事件的弹窗Id */
    public String dlgId;

    /**
     * Besides id and actionType, requires the id of the dialog that raised the event.
     */
    @Override
    public boolean isValid() {
        return super.isValid() && !TextUtils.isEmpty(dlgId);
    }

    @Override
    public String toString() {
        return "ERuleDlgDismiss{" + "dlgId=" + dlgId + ", id=" + id + ", actionType=" + actionType + ", trigger=" + trigger
                + "}";
    }
}
