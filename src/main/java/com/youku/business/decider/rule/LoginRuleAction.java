/*
 * Runs a login rule: once the rule type, its validity and the context are checked, it registers
 * itself as an account listener and starts login. When a later account callback reports logged-in,
 * it may route to the refresh root node and may run a nested refresh with the rule's refresh type.
 * The listener stays registered until release removes it.
 */
package com.youku.business.decider.rule;

import android.text.TextUtils;

import com.youku.android.mws.provider.account.Account;
import com.youku.android.mws.provider.account.AccountProxy;
import com.youku.business.decider.entity.ERuleLogin;
import com.youku.business.decider.entity.ERuleRefresh;
import com.youku.business.decider.entity.ERuleType;
import com.youku.tv.uiutils.DebugConfig;
import com.youku.tv.uiutils.log.Log;

public final class LoginRuleAction extends BaseRuleAction implements Account.OnAccountStateChangedListener {

    private String TAG = "Decider-LoginRuleAction";

    @Override
    public boolean doRuleAction() {
        boolean result;
        do {
            if (!(eRule instanceof ERuleLogin)) {
                Log.w(TAG, "is not a login action");
                result = false;
                break;
            }
            if (!eRule.isValid()) {
                Log.w(TAG, "ERuleLogin is not valid, " + eRule.toString());
                result = false;
                break;
            }
            if (mRaptorContext == null || mRaptorContext.getContext() == null) {
                Log.w(TAG, "login action error, RaptorContext is invalid");
                result = false;
                break;
            }
            if (DebugConfig.DEBUG) {
                Log.d(TAG, "doAction, " + eRule.toString());
            }

            // Registering before calling login puts the listener in place for any state change the
            // login triggers.
            AccountProxy.getProxy().registerLoginChangedListener(this);
            AccountProxy.getProxy().login(mRaptorContext.getContext(), "decider");

            result = true;
        } while (false);
        return result;
    }

    @Override
    public void onAccountStateChanged() {
        boolean isLogin = AccountProxy.getProxy().isLogin();
        if (DebugConfig.DEBUG) {
            Log.d(TAG, "onAccountStateChanged, isLogin = " + isLogin);
        }
        // Only the logged-in state acts; a callback after logout does nothing.
        if (isLogin) {
            do {
                if (!(eRule instanceof ERuleLogin)) {
                    Log.w(TAG, "onAccountStateChanged, is not a login action");
                    break;
                }
                ERuleLogin eLoginRule = (ERuleLogin) eRule;
                // afterExecuteRoot must be the literal string "true"; any other value, null
                // included, skips routing.
                if (TextUtils.equals(eLoginRule.afterExecuteRoot, "true")
                        && mRaptorContext != null
                        && mRaptorContext.getRouter() != null) {
                    mRaptorContext.getRouter().start(mRaptorContext, getRefreshItemRootNode(), null, false);
                }

                // Only types 1 and 2 are forwarded; in RefreshRuleAction, 2 refreshes the module
                // node and 1 falls to the item-root branch, while 3 (whole page) is never sent
                // from here.
                if (eLoginRule.afterLoginRefreshType == 1 || eLoginRule.afterLoginRefreshType == 2) {
                    ERuleRefresh eRefreshRule = new ERuleRefresh();
                    eRefreshRule.id = "login";
                    eRefreshRule.actionType = ERuleType.REFRESH;
                    eRefreshRule.refreshType = eLoginRule.afterLoginRefreshType;
                    // The nested action shares this action's context and node, and its boolean
                    // result is ignored.
                    RefreshRuleAction refreshAction = new RefreshRuleAction();
                    refreshAction.eRule = eRefreshRule;
                    refreshAction.mRaptorContext = mRaptorContext;
                    refreshAction.node = node;
                    refreshAction.doRuleAction();
                }
            } while (false);
        }
    }

    @Override
    public void release() {
        super.release();
        // Without this the account proxy keeps a reference, and onAccountStateChanged can still
        // fire after release.
        AccountProxy.getProxy().unregisterLoginChangedListener(this);
    }
}
