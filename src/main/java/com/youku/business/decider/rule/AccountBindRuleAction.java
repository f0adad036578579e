/*
 * Starts the account binding screen for a rule and then reacts to its result. doRuleAction
 * registers this object as the bind callback before it opens the screen. onBindResult may then
 * route to the item root node. release drops that registration along with the shared base state.
 */
package com.youku.business.decider.rule;

import android.text.TextUtils;

import com.youku.android.mws.provider.account.Account;
import com.youku.android.mws.provider.account.AccountProxy;
import com.youku.business.decider.entity.ERuleAccountBind;
import com.youku.tv.uiutils.DebugConfig;
import com.youku.tv.uiutils.log.Log;

/**
 * 账号绑定类型的action实现类
 */
public final class AccountBindRuleAction extends BaseRuleAction implements Account.BindTaobaoCallback {
    private String TAG = "Decider-AccountBindRuleAction";

    /**
     * Returns true only once the screen has been asked to open. False covers a wrong rule type, an
     * invalid rule or a missing context, and in those cases nothing is started.
     */
    @Override
    public boolean doRuleAction() {
        boolean ret = false;
        if (!(eRule instanceof ERuleAccountBind)) {
            Log.w(TAG, "is not a uri action");
        } else if (!eRule.isValid()) {
            Log.w(TAG, "EAccountBind is not valid, "
                    + eRule.toString());
        } else if (mRaptorContext != null && mRaptorContext.getContext() != null) {
            if (DebugConfig.DEBUG) {
                Log.d(TAG, "doAction, " + eRule.toString());
            }
            // The callback is registered before the screen opens, so a result reported straight
            // away still reaches onBindResult.
            AccountProxy.getProxy().registerBindTaobaoCallback(this);
            AccountProxy.getProxy().startTaobaoBindFragment();
            ret = true;
        } else {
            Log.w(TAG, "account bind action error, RaptorContext is invalid");
        }
        return ret;
    }

    @Override
    public void release() {
        super.release();
        // Unregistering keeps bind results from reaching an action whose context and node have
        // already been cleared.
        AccountProxy.getProxy().unregisterBindTaobaoCallback(this);
    }

    @Override
    public void onBindResult(boolean success, int errorCode) {
        if (DebugConfig.DEBUG) {
            Log.d(TAG, "onBindResult, success" + success
                    + ", code = " + errorCode);
        }
        // A failed bind does nothing. On success, routing happens only when afterExecuteRoot is
        // exactly "true" and a router exists.
        if (success) {
            if (!(eRule instanceof ERuleAccountBind)) {
                Log.w(TAG, "onBindResult is not a uri action");
            } else if (TextUtils.equals(((ERuleAccountBind) eRule).afterExecuteRoot, "true")
                    && mRaptorContext != null && mRaptorContext.getRouter() != null) {
                mRaptorContext.getRouter().start(mRaptorContext, getRefreshItemRootNode(), null, false);
            }
        }
    }
}
