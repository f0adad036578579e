package com.youku.business.decider.condition;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 控制条件
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ConditionType {
    /** 登录 */
    String LOGIN = "isLogin";
}
