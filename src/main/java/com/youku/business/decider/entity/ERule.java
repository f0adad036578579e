/*
 * Base data model for a decider rule: id, rule type, trigger and exception type, shared by every
 * rule subclass. Equality and hashing use only id, actionType and trigger, so two rules differing
 * only in exception count as the same.
 */
package com.youku.business.decider.entity;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.youku.raptor.framework.model.entity.BaseEntity;

import java.util.Objects;

/**
 * 规则 数据模型
 */
@Keep
public class ERule extends BaseEntity {

    /** 唯一标识 */
    public String id;

    /** 规则数据类型, @see ERuleType */
    public String actionType;

    /** 触发节点 */
    public String trigger;

    /** 异常类型 */
    public String exception;

    @Override
    public boolean equals(Object obj) {
        // Only instanceof ERule is checked, so instances of different subclasses with the same
        // three fields compare equal.
        if (obj instanceof ERule) {
            ERule eRule = (ERule) obj;
            return TextUtils.equals(id, eRule.id) && TextUtils.equals(actionType, eRule.actionType) && TextUtils.equals(trigger, eRule.trigger);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, actionType, trigger);
    }

    @Override
    public boolean isValid() {
        // A rule needs a non-empty id and actionType; trigger and exception may be empty.
        return !TextUtils.isEmpty(id) && !TextUtils.isEmpty(actionType);
    }

    @Override
    public String toString() {
        return "ERule{" + "id=" + '\'' + id + ", actionType=" + actionType + ", trigger=" + trigger + '}';
    }

}
