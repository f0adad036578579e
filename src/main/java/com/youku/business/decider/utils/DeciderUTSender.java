package com.youku.business.decider.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.youku.android.mws.provider.account.Account;
import com.youku.android.mws.provider.account.AccountProxy;
import com.youku.android.mws.provider.config.ConfigProxy;
import com.youku.android.mws.provider.env.DeviceEnvProxy;
import com.youku.android.mws.provider.mtop.MTopProxy;
import com.youku.android.mws.provider.mtop.MTopRequest;
import com.youku.raptor.foundation.reporter.UTReporter;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.raptor.framework.model.entity.EReport;
import com.youku.tv.common.Config;
import com.youku.tv.uiutils.DebugConfig;
import com.youku.tv.uiutils.log.Log;
import com.youku.tv.uiutils.map.MapUtils;
import com.youku.uikit.model.entity.EAction;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Sends decider analytics events through UTReporter's UT thread. Each event is a map of
 * event-specific keys plus common device and account fields. Every public method first reads the
 * enable_decider_ut config into a static cache, and only when that value is "true" is an event
 * scheduled. The data-failure event also posts its whole map as JSON to an mtop report API from
 * the same runnable.
 */
public class DeciderUTSender {
    private static final String TAG = "DeciderUTSender";

    /**
     * Cached config switch. Null means it has not been read yet, and once set it is not read again
     * while this class stays loaded; the default, when config has no value, is "true".
     */
    private static String ENABLE_UT_SERVER = null;

    /**
     * Adds uuid, device_model and, only when account info exists, yt_id and yt_name. Every event
     * calls it after putting its own keys.
     */
    private static void attachCommon(final ConcurrentHashMap<String, String> map) {
        MapUtils.putValue(map, "uuid", DeviceEnvProxy.getProxy().getUUID());
        Account.AccountInfo info = AccountProxy.getProxy().getAccountInfo();
        if (info != null) {
            MapUtils.putValue(map, "yt_id", info.id);
            MapUtils.putValue(map, "yt_name", info.userName);
        }
        MapUtils.putValue(map, "device_model", DeviceEnvProxy.getProxy().getDeviceName());
    }

    /**
     * Reports Decider_ExcStart with trigger, flowControl and actionArray.
     */
    public static void tbsExcRuleStart(final String trigger, final String flowControl, final String actionArray) {
        if (Config.ENABLE_DEBUG_MODE) {
            Log.i(TAG, "tbsExposure event = Decider_ExcStart");
        }

        // The try covers the config lookup and the scheduling call. Work done inside the runnable
        // is not protected by this catch if the runnable runs later on the UT thread.
        try {
            if (ENABLE_UT_SERVER == null) {
                ENABLE_UT_SERVER = ConfigProxy.getProxy().getValue("enable_decider_ut", "true");
            }

            if (TextUtils.equals("true", ENABLE_UT_SERVER)) {
                // The map is built and reported inside the runnable, so the account and device
                // lookups run on the UT thread and not on the caller's.
                UTReporter.getGlobalInstance().runOnUTThread(
                        new Runnable() {
                            public void run() {
                                String event = "Decider_ExcStart";
                                ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>(16);
                                MapUtils.putValue(map, "trigger", trigger);
                                MapUtils.putValue(map, "flowControl", flowControl);
                                MapUtils.putValue(map, "actionArray", actionArray);
                                attachCommon(map);
                                UTReporter.getGlobalInstance().reportCustomizedEvent(event, map, "Decider", null);

                            }
                        }
                );
            }
        } catch (Exception e) {
            Log.w(TAG, "tbsExposure event = " + "Decider_ExcStart", e);
        }
    }

    /**
     * Reports Decider_DoAction. Unlike the other events, it writes into the caller's props map
     * when one is given, so trigger, actionArray and the common fields end up in that same map; a
     * null props gets a fresh map. No flowControl key is sent.
     */
    public static void tbsExcRuleList(final ConcurrentHashMap<String, String> props, final String trigger, final String doActionArray) {
        if (Config.ENABLE_DEBUG_MODE) {
            Log.i(TAG, "tbsExposure event = Decider_DoAction");
        }

        try {
            if (ENABLE_UT_SERVER == null) {
                ENABLE_UT_SERVER = ConfigProxy.getProxy().getValue("enable_decider_ut", "true");
            }

            if (TextUtils.equals("true", ENABLE_UT_SERVER)) {
                UTReporter.getGlobalInstance().runOnUTThread(
                        new Runnable() {
                            public void run() {
                                // The map is chosen inside the runnable, so the keys are added to
                                // props only when the runnable runs.
                                ConcurrentHashMap<String, String> map = props;
                                if (props == null) {
                                    map = new ConcurrentHashMap<String, String>(16);
                                }

                                String event = "Decider_DoAction";
                                MapUtils.putValue(map, "trigger", trigger);
                                MapUtils.putValue(map, "actionArray", doActionArray);
                                attachCommon(map);
                                UTReporter.getGlobalInstance().reportCustomizedEvent(event, map, "Decider", null);
                            }
                        }
                );
            }
        } catch (Exception e) {
            Log.w(TAG, "tbsExposure event = " + "Decider_Failure", e);
        }
    }

    /**
     * Reports Decider_Failure with the same three keys as the start event; only the event name
     * differs.
     */
    public static void tbsExcRuleFailure(final String trigger, final String flowControl, final String actionArray) {
        if (Config.ENABLE_DEBUG_MODE) {
            Log.i(TAG, "tbsExposure event = Decider_Failure");
        }

        try {
            if (ENABLE_UT_SERVER == null) {
                ENABLE_UT_SERVER = ConfigProxy.getProxy().getValue("enable_decider_ut", "true");
            }

            if (TextUtils.equals("true", ENABLE_UT_SERVER)) {
                UTReporter.getGlobalInstance().runOnUTThread(
                        new Runnable() {
                            public void run() {
                                String event = "Decider_Failure";
                                ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>(16);
                                MapUtils.putValue(map, "trigger", trigger);
                                MapUtils.putValue(map, "flowControl", flowControl);
                                MapUtils.putValue(map, "actionArray", actionArray);
                                attachCommon(map);
                                UTReporter.getGlobalInstance().reportCustomizedEvent(event, map, "Decider", null);

                            }
                        }
                );
            }
        } catch (Exception e) {
            Log.w(TAG, "tbsExposure event = " + "Decider_Failure", e);
        }
    }

    /**
     * Reports Decider_Data_Failure. Alongside the usual keys it records the node's report map and
     * the state of the action, then also posts the same data to an mtop API.
     */
    public static void tbsExcDataFailure(final ENode node, final EAction action, final String trigger, final String flowControl, final String actionArray) {
        if (Config.ENABLE_DEBUG_MODE) {
            Log.i(TAG, "tbsExposure event = Decider_Data_Failure");
        }

        try {
            if (ENABLE_UT_SERVER == null) {
                ENABLE_UT_SERVER = ConfigProxy.getProxy().getValue("enable_decider_ut", "true");
            }

            if (TextUtils.equals("true", ENABLE_UT_SERVER)) {
                UTReporter.getGlobalInstance().runOnUTThread(
                        new Runnable() {
                            public void run() {
                                String event = "Decider_Data_Failure";
                                ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>(16);

                                // The report is sent as a fastjson string of its map, and only
                                // when both the node and its report map are present.
                                if (node != null && node.report != null) {
                                    EReport report = node.report;
                                    ConcurrentHashMap reportMap = report.getMap();
                                    if (reportMap != null) {
                                        MapUtils.putValue(map, "report", JSON.toJSONString(reportMap));
                                    }
                                }

                                // Only the action's state is reported, as one of three fixed
                                // strings: action missing, its xJsonObject missing, or both
                                // present.
                                if (action == null) {
                                    MapUtils.putValue(map, "action", "this is null");
                                } else if (action.xJsonObject == null) {
                                    MapUtils.putValue(map, "action", "this.xJsonObject is null");
                                } else {
                                    MapUtils.putValue(map, "action", "not null");
                                }

                                MapUtils.putValue(map, "trigger", trigger);
                                MapUtils.putValue(map, "flowControl", flowControl);
                                MapUtils.putValue(map, "actionArray", actionArray);
                                attachCommon(map);
                                UTReporter.getGlobalInstance().reportCustomizedEvent(event, map, "Decider", null);

                                // The mtop post runs after the UT event and has its own try, so a
                                // failed request is only logged and the event already reported
                                // stands.
                                try {
                                    JSONObject params = new JSONObject();
                                    // exceptionInfo holds the JSON of the whole map, including the
                                    // common uuid, account and device fields.
                                    params.put("exceptionInfo", JSON.toJSONString(map));

                                    // The request is a POST of version 1.0, and its domain is
                                    // taken from MTopProxy.getDomain(true).
                                    MTopRequest mTopRequest = new MTopRequest.Builder("mtop.booth.cloud.client.report")
                                            .version("1.0")
                                            .params(params)
                                            .propertyKey("property")
                                            .domain(MTopProxy.getProxy().getDomain(true))
                                            .fillTag(true)
                                            .post(true)
                                            .build();
                                    // The call's returned string is used only for a debug log.
                                    String rst = MTopProxy.getProxy().requestMTop(mTopRequest);
                                    if (DebugConfig.DEBUG) {
                                        Log.d(TAG, "exceptionInfo, rst = " + rst);
                                    }
                                } catch (Exception e2) {
                                    Log.w(TAG, "exceptionInfo error", e2);
                                }

                            }
                        }
                );
            }
        } catch (Exception e) {
            Log.w(TAG, "tbsExposure event = " + "Decider_Data_Failure", e);
        }
    }

}
