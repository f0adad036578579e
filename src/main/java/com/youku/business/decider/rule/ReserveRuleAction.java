/*
 * Runs a reservation rule. When doReserve is "true" it reserves either a live item, by reserve id
 * alone or by video with match parameters, or a program, with page-tracking data when available.
 * Otherwise it removes a non-live reservation id from NetReservationDataManager. The
 * UserReserveManager is built on the first reserve and released in release. The manager's outcome
 * only reaches a debug log and never changes the returned result.
 */
package com.youku.business.decider.rule;

import android.text.TextUtils;

import com.youku.android.mws.provider.env.AppEnvProxy;
import com.youku.business.decider.entity.ERuleReserve;
import com.youku.tv.common.activity.BaseActivity;
import com.youku.tv.uiutils.DebugConfig;
import com.youku.tv.uiutils.log.Log;
import com.yunos.tv.entity.UserReservations;
import com.yunos.tv.manager.NetReservationDataManager;
import com.yunos.tv.manager.UserReserveManager;

import java.util.HashMap;
import java.util.Map;

public class ReserveRuleAction extends BaseRuleAction {

    /**
     * Null until the first reserve and again after release; it is bound to the action's context.
     */
    private UserReserveManager mUserReserveManager;

    /**
     * Creates the manager once. Its listener only logs, so success or failure of the reservation
     * is not reported back to the rule chain.
     */
    private void initReserveManager() {
        if (mUserReserveManager == null) {
            mUserReserveManager = new UserReserveManager(mRaptorContext);
            mUserReserveManager.setOnReserveStateChangedListener(new UserReserveManager.OnReserveStateChangedListener() {
                @Override
                public void onStateChanged(boolean success, int result) {
                    if (DebugConfig.DEBUG) {
                        Log.d(TAG, "reserve onStateChanged : " + success + ",result=" + result);
                    }
                }
            });
        }
    }

    @Override
    public boolean doRuleAction() {
        boolean result;
        do {
            if (!(eRule instanceof ERuleReserve)) {
                Log.w(TAG, "is not a reserve action");
                result = false;
                break;
            }
            if (!eRule.isValid()) {
                Log.w(TAG, "ERuleReserve is not valid, " + eRule.toString());
                result = false;
                break;
            }
            if (mRaptorContext == null || mRaptorContext.getContext() == null) {
                Log.w(TAG, "reserve action error, RaptorContext is invalid");
                result = false;
                break;
            }
            if (DebugConfig.DEBUG) {
                Log.d(TAG, "doAction, " + eRule.toString());
            }
            ERuleReserve eReserveRule = (ERuleReserve)eRule;
            // 预约或者取消预约
            if (TextUtils.equals(eReserveRule.doReserve, "true")) {
                initReserveManager();
                if (mUserReserveManager != null) {
                    if (eReserveRule.isLive()) {
                        // An empty liveVideoId makes a plain live reservation by reserve id.
                        // Otherwise the match id, match type and app package name go into the
                        // params for a reservation by video. The video id itself is not put in the
                        // map.
                        if (TextUtils.isEmpty(eReserveRule.liveVideoId)) {
                            mUserReserveManager.doReserveLive(eReserveRule.getReserveId(), null, null);
                        } else {
                            Map params = new HashMap<>(6);
                            params.put("match_id", eReserveRule.liveMatchId);
                            params.put("match_type", eReserveRule.liveMatchType);
                            params.put("package_name", AppEnvProxy.getProxy().getPackageName());
                            mUserReserveManager.doReserveLiveByVid(eReserveRule.getReserveId(), params, null);
                        }
                    } else {
                        // The program reservation carries only the reserve id; the other two
                        // fields are empty strings.
                        UserReservations item = new UserReservations(eReserveRule.getReserveId(), "", "");
                        // The tracked variant needs a BaseActivity context plus a node with report
                        // data; if any is missing, the untracked call is used.
                        if (mRaptorContext.getContext() instanceof BaseActivity && node != null && node.report != null) {
                            BaseActivity ac = (BaseActivity) mRaptorContext.getContext();
                            String track_page_show = ac.getPageName();
                            // button_name is null when the report has no map.
                            String button_name = (node.report.map != null)?(String)node.report.map.get("button_name"):null;
                            String spm = node.report.getSpm();
                            mUserReserveManager.doReserveProgramUT(item, track_page_show, button_name, spm, null);
                        } else {
                            mUserReserveManager.doReserveProgram(item, null);
                        }
                    }
                }
            } else {
                // 仅取消非直播节目的预约
                if (!eReserveRule.isLive()) {
                    NetReservationDataManager.getInstance().removeId(eReserveRule.getReserveId());
                }
            }

            // True for every branch past the checks, including a live cancel that does nothing.
            result = true;
        } while (false);
        return result;
    }

    @Override
    public void release() {
        // Clearing the field makes a later doRuleAction build a fresh manager instead of reusing a
        // released one.
        super.release();
        if (mUserReserveManager != null) {
            mUserReserveManager.release();
        }
        mUserReserveManager = null;
    }
}
