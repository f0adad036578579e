/*
 * Maps a rule type string to the two halves of a rule: the ERule entity class its JSON is parsed
 * into, and the BaseRuleAction that executes it. Decider.parseAction uses getClass, and
 * createRuleAction supplies the matching executor. A new rule type therefore needs a case in both
 * switches; otherwise it parses as a plain ERule and runs as the failing default action.
 * checkNetwork is a separate helper that reports connectivity and, when offline, shows the network
 * alert on the main thread.
 */
package com.youku.business.decider;

import android.content.Context;
import android.os.Looper;

import com.youku.android.mws.provider.env.NetworkProxy;
import com.youku.business.decider.entity.ERule;
import com.youku.business.decider.entity.ERuleAccountBind;
import com.youku.business.decider.entity.ERuleApi;
import com.youku.business.decider.entity.ERuleDlgDismiss;
import com.youku.business.decider.entity.ERuleJS;
import com.youku.business.decider.entity.ERuleKillProcess;
import com.youku.business.decider.entity.ERuleLogin;
import com.youku.business.decider.entity.ERuleLoopApi;
import com.youku.business.decider.entity.ERuleRefresh;
import com.youku.business.decider.entity.ERuleReserve;
import com.youku.business.decider.entity.ERuleToast;
import com.youku.business.decider.entity.ERuleType;
import com.youku.business.decider.entity.ERuleUri;
import com.youku.business.decider.rule.AccountBindRuleAction;
import com.youku.business.decider.rule.ApiRuleAction;
import com.youku.business.decider.rule.BaseRuleAction;
import com.youku.business.decider.rule.DlgDismissRuleAction;
import com.youku.business.decider.rule.JSRuleAction;
import com.youku.business.decider.rule.KillProcessRuleAction;
import com.youku.business.decider.rule.LoginRuleAction;
import com.youku.business.decider.rule.LoopApiRuleAction;
import com.youku.business.decider.rule.RefreshRuleAction;
import com.youku.business.decider.rule.ReserveRuleAction;
import com.youku.business.decider.rule.ToastRuleAction;
import com.youku.business.decider.rule.UriRuleAction;
import com.youku.tv.uiutils.DebugConfig;
import com.youku.tv.uiutils.handler.MainHandler;
import com.youku.tv.uiutils.log.Log;
import com.youku.uikit.widget.alertDialog.NetworkAlertDialog;

public class DeciderConfig {
    /**
     * type must be non-null, because a switch on a String throws NullPointerException for null.
     * Any value that matches none of the listed constants returns ERule.class.
     */
    public static Class getClass(String type) {
        switch (type) {
            case ERuleType.TOAST:
                return ERuleToast.class;
            case ERuleType.URI:
                return ERuleUri.class;
            case ERuleType.LOGIN:
                return ERuleLogin.class;
            case ERuleType.ACCOUNT_BIND:
                return ERuleAccountBind.class;
            case ERuleType.JS:
                return ERuleJS.class;
            case ERuleType.API:
                return ERuleApi.class;
            case ERuleType.LOOP_API:
                return ERuleLoopApi.class;
            case ERuleType.RESERVE:
                return ERuleReserve.class;
            case ERuleType.KILL_PROCESS:
                return ERuleKillProcess.class;
            case ERuleType.REFRESH:
                return ERuleRefresh.class;
            case ERuleType.DIALOG_DISMISS:
                return ERuleDlgDismiss.class;
        }
        return ERule.class;
    }

    /**
     * Returns a new instance on every call, so actions are never shared between chains. Unknown
     * types get an action whose doRuleAction logs a warning and returns false. Any chain run by
     * Decider.doRuleAction that contains it therefore ends as failed.
     */
    public static BaseRuleAction createRuleAction(String type) {
        BaseRuleAction ruleAction;
        switch (type) {
            case ERuleType.TOAST:
                ruleAction = new ToastRuleAction();
                break;
            case ERuleType.URI:
                ruleAction = new UriRuleAction();
                break;
            case ERuleType.LOGIN:
                ruleAction = new LoginRuleAction();
                break;
            case ERuleType.ACCOUNT_BIND:
                ruleAction = new AccountBindRuleAction();
                break;
            case ERuleType.JS:
                ruleAction = new JSRuleAction();
                break;
            case ERuleType.API:
                ruleAction = new ApiRuleAction();
                break;
            case ERuleType.LOOP_API:
                ruleAction = new LoopApiRuleAction();
                break;
            case ERuleType.RESERVE:
                ruleAction = new ReserveRuleAction();
                break;
            case ERuleType.KILL_PROCESS:
                ruleAction = new KillProcessRuleAction();
                break;
            case ERuleType.REFRESH:
                ruleAction = new RefreshRuleAction();
                break;
            case ERuleType.DIALOG_DISMISS:
                ruleAction = new DlgDismissRuleAction();
                break;
            default:
                ruleAction = new BaseRuleAction() {
                    @Override
                    public boolean doRuleAction() {
                        Log.w("DeciderConfig", "createRuleAction -> doRuleAction error, type is invalid");
                        return false;
                    }
                };
                break;
        }
        return ruleAction;
    }

    /**
     * Returns whether the network is connected. When offline, it also shows the network alert
     * dialog: directly if already on the main thread, otherwise by posting to it. In the posting
     * case it returns false before the dialog appears.
     */
    public static boolean checkNetwork(final Context context) {
        boolean isConnected = NetworkProxy.getProxy().isNetworkConnected();
        if (DebugConfig.DEBUG) {
            Log.d("Decider", "checkNetwork, isConnected: " + isConnected);
        }
        if (!isConnected) {
            // Comparing against the main looper's thread detects the UI thread, where dialogs must
            // be shown.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                NetworkAlertDialog.showDialog(context);
            } else {
                MainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        NetworkAlertDialog.showDialog(context);
                    }
                });
            }
            return false;
        }
        return true;
    }
}
