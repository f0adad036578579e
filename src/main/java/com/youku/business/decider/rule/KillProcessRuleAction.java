/*
 * Ends the app for a rule. On the context's weak handler it finishes each activity listed by the
 * app-lifecycle service obtained through Router. It then kills the process unless the config
 * "decider_kill_process" says otherwise. Logging uses the TAG inherited from the base class.
 */
package com.youku.business.decider.rule;

import android.app.Activity;
import android.text.TextUtils;

import com.youku.android.mws.provider.config.ConfigProxy;
import com.youku.business.decider.entity.ERuleKillProcess;
import com.youku.tv.service.apis.appinit.IAppLifeMgr;
import com.youku.tv.service.engine.router.Router;
import com.youku.tv.uiutils.DebugConfig;
import com.youku.tv.uiutils.app.AppUtils;
import com.youku.tv.uiutils.log.Log;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 杀死应用进程
 */
public class KillProcessRuleAction extends BaseRuleAction {
    @Override
    public boolean doRuleAction() {
        boolean ret = false;
        if (!(eRule instanceof ERuleKillProcess)) {
            Log.w(TAG, "is not a kill process action");
        } else if (!eRule.isValid()) {
            Log.w(TAG, "ERuleKillProcess is not valid, "
                    + eRule.toString());
        } else {
            if (DebugConfig.DEBUG) {
                Log.d(TAG, "doAction, " + eRule.toString());
            }
            // Returns true once the work is posted, before any activity has finished. Without a
            // context or handler nothing happens and false is returned.
            if (mRaptorContext != null && mRaptorContext.getWeakHandler() != null) {
                mRaptorContext.getWeakHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        Object appLifeMgr = Router.getInstance().getService(com.calbetra.agileplugin.redirect.Class.getSimpleName(IAppLifeMgr.class));
                        // If the service is missing or is not an IAppLifeMgr, the activity loop is
                        // skipped and the kill step still runs.
                        if (appLifeMgr instanceof IAppLifeMgr) {
                            List<WeakReference<Activity>> list = (List<WeakReference<Activity>>) (List) ((IAppLifeMgr) appLifeMgr).getActivities();
                            for (WeakReference<Activity> weakReference : list) {
                                // Null references and activities that are already collected are
                                // skipped.
                                if (null!=weakReference) {
                                    Activity tempActivity = weakReference.get();
                                    if (null!=tempActivity) {
                                        tempActivity.finish();
                                    }
                                }
                            }
                        }
                        // The default is "true". Any other value, even "TRUE", leaves the process
                        // alive after the activities finish.
                        String value = ConfigProxy.getProxy().getValue("decider_kill_process", "true");
                        if (DebugConfig.DEBUG) {
                            Log.d(TAG, "doAction, decider_kill_process = " + value);
                        }
                        if (TextUtils.equals("true", value)) {
                            // killSelfAndGroups is used while the context is still set. If release
                            // has already cleared it, killSelf(null) runs instead.
                            if (mRaptorContext != null && mRaptorContext.getContext() != null) {
                                AppUtils.killSelfAndGroups(mRaptorContext.getContext());
                            } else {
                                AppUtils.killSelf(null);
                            }
                        }

                    }
                });
                ret = true;
            } else {
                Log.w(TAG, "kill process action error, mRaptorContext is invalid");
            }
        }
        return ret;
    }
}
