/*
 * Kill-process rule with no fields of its own; validity, equality and hashing all come from ERule.
 */
package com.youku.business.decider.entity;

import android.support.annotation.Keep;

/**
 * 杀进程
 */
@Keep
public class ERuleKillProcess extends ERule {

    @Override
    public String toString() {
        return "ERuleKillProcess{" + "id=" + id + ", actionType=" + actionType + ", trigger=" + trigger + '}';
    }
}
