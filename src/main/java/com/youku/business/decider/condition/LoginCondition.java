/*
 * Answers the isLogin condition by asking the account proxy whether a user is logged in.
 */
package com.youku.business.decider.condition;

import com.youku.android.mws.provider.account.AccountProxy;

/**
 * 登录
 */
final class LoginCondition implements Condition {

    @Override
    public boolean ctrl() {
        return AccountProxy.getProxy().isLogin();
    }
}
