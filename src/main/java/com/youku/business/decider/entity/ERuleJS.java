/*
 * JavaScript rule: the base rule fields plus a parameter string for the script, with validity and
 * equality inherited from ERule.
 */
package com.youku.business.decider.entity;

import android.support.annotation.Keep;

/**
 * JS 执行
 */
@Keep
public final class ERuleJS extends ERule {

    /** JavaScript 脚本的参数 */
    public String params;

    @Override
    public String toString() {
        return "ERuleJS{" + "id=" + '\'' + id + ", actionType=" + actionType + ", trigger=" + trigger
                + ", params=" + params + '}';
    }
}
