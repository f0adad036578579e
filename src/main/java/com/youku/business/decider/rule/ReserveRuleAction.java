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

/**
 * Reserves or cancels a reservation, depending on doReserve.
 */
public class ReserveRuleAction extends BaseRuleAction {

    private UserReserveManager mUserOrderProManager;

    /**
     * Created once and reused across runs until release(). Its listener only logs.
     */
    private void initReserveManager() {
        if (mUserOrderProManager == null) {
            mUserOrderProManager = new UserReserveManager(mRaptorContext);
            mUserOrderProManager.setOnReserveStateChangedListener(new UserReserveManager.OnReserveStateChangedListener() {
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
            ERuleReserve eResrveRule = (ERuleReserve)eRule;
            // 预约或者取消预约
            if (TextUtils.equals(eResrveRule.doReserve, "true")) {
                initReserveManager();
                if (mUserOrderProManager != null) {
                    if (eResrveRule.isLive()) {
                        // A live item without a video id is reserved by its reserve id alone. With
                        // a video id, the match fields and package name are sent as params to the
                        // by-vid call.
                        if (TextUtils.isEmpty(eResrveRule.liveVideoId)) {
                            mUserOrderProManager.doReserveLive(eResrveRule.getReserveId(), null, null);
                        } else {
                            Map params = new HashMap<>(6);
                            params.put("match_id", eResrveRule.liveMatchId);
                            params.put("match_type", eResrveRule.liveMatchType);
                            params.put("package_name", AppEnvProxy.getProxy().getPackageName());
                            mUserOrderProManager.doReserveLiveByVid(eResrveRule.getReserveId(), params, null);
                        }
                    } else {
                        UserReservations item = new UserReservations(eResrveRule.getReserveId(), "", "");
                        // The UT variant is used only when the context is a BaseActivity and the
                        // node has a report. button_name is taken from the report map when the map
                        // exists.
                        if (mRaptorContext.getContext() instanceof BaseActivity && node != null && node.report != null) {
                            BaseActivity ac = (BaseActivity) mRaptorContext.getContext();
                            String track_page_show = ac.getPageName();
                            String button_name = (node.report.map != null)?(String)node.report.map.get("button_name"):null;
                            String spm = node.report.getSpm();
                            mUserOrderProManager.doReserveProgramUT(item, track_page_show, button_name, spm, null);
                        } else {
                            mUserOrderProManager.doReserveProgram(item, null);
                        }
                    }
                }
            } else {
                // 仅取消非直播节目的预约
                if (!eResrveRule.isLive()) {
                    NetReservationDataManager.getInstance().removeId(eResrveRule.getReserveId());
                }
            }

            result = true;
        } while (false);
        return result;
    }

    @Override
    public void release() {
        super.release();
        if (mUserOrderProManager != null) {
            mUserOrderProManager.release();
        }
        // Nulled so the next doRuleAction builds a fresh manager.
        mUserOrderProManager = null;
    }
}
