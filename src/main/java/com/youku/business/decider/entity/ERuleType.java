package com.youku.business.decider.entity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 规则类型
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ERuleType {

    /** 非法规则 */
    String NON = "non";

    /** API 接口调用 */
    String API = "API";

    /** JavaScript */
    String JS = "JS";

    /** 预约 */
    String RESERVE = "RESERVE";

    /** 刷新 */
    String REFRESH = "REFRESH";

    /** 线上刷新 */
    String URI = "URI";

    /** 弹出 Toast */
    String TOAST = "TOAST";

    /** 循环 API 请求 */
    String LOOP_API = "LOOP_API";

    /** 校验 登录的规则 */
    String LOGIN = "LOGIN";

    /** 校验 账号绑定的规则 */
    String ACCOUNT_BIND = "ACCOUNT_BIND";

    /** 关闭弹窗 */
    String DIALOG_DISMISS = "DIALOG_DISMISS";

    /** 杀进程 */
    String KILL_PROCESS = "KILL_PROCESS";
}
