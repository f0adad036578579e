/*
 * Holds a business result: a success flag plus a message code and a message text, which toString
 * prints together; two static strings hold named failure codes.
 */
package com.youku.dynamic.guess.entity;

import com.youku.raptor.framework.model.entity.BaseEntity;

public class EGuessResult extends BaseEntity {

    @Override
    public String toString() {
        return "EGuessResult{" +
                "bizMsgInfo='" + bizMsgInfo + '\'' +
                ", bizMsgCode='" + bizMsgCode + '\'' +
                ", bizSuccess=" + bizSuccess +
                '}';
    }

    /**
     * These are static but not final, so any code can reassign them at runtime.
     */
    public static String CODE_BALANCE_ERROR = "TVPUB_GUESS_FAIL_BIZ_INSUFFICIENT_BALANCE_ERROR";
    public static String CODE_GUESS_FAIL_BIZ_7M_ERROR = "TVPUB_GUESS_FAIL_BIZ_7M_ERROR";

    public String bizMsgInfo;
    public String bizMsgCode;
    public boolean bizSuccess;

    @Override
    public boolean isValid() {
        return true;
    }
}
