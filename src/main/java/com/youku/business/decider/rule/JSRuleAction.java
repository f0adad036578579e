/*
 * Passes a configured script rule on by posting an "Event.Decider.JS" event on the global
 * EventKit. The event carries a map holding the trigger, the node and each top-level key of the
 * rule's JSON params. The return value is true once posted and false when the type, validity or
 * context check fails.
 */
package com.youku.business.decider.rule;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.youku.business.decider.entity.ERuleJS;
import com.youku.raptor.foundation.eventBus.interfaces.Event;
import com.youku.raptor.framework.event.EventKit;
import com.youku.tv.uiutils.DebugConfig;
import com.youku.tv.uiutils.log.Log;

import java.util.HashMap;
import java.util.Map;

/*
 * 运营配置JS脚本类型action
 */
public class JSRuleAction extends BaseRuleAction {
    private static final String TAG = "Decider-JSRuleAction";

    @Override
    public boolean doRuleAction() {
        boolean ret = false;
        if (!(eRule instanceof ERuleJS)) {
            Log.w(TAG, "is not a JS action");
        } else if (!eRule.isValid()) {
            Log.w(TAG, "JSRuleAction is not valid, " + eRule.toString());
        } else if (mRaptorContext != null && mRaptorContext.getContext() != null && mRaptorContext.getEventKit() != null) {
            if (DebugConfig.DEBUG) {
                Log.d(TAG, "doAction, " + eRule.toString());
            }
            // Rule params are merged after trigger and node, so a params key named "trigger" or
            // "node" replaces that entry.
            Map<String, Object> params = new HashMap<>(8);
            params.put("trigger", trigger);
            params.put("node", node);
            if (!TextUtils.isEmpty(((ERuleJS) eRule).params)) {
                try {
                    JSONObject jsonObject = JSON.parseObject(((ERuleJS) eRule).params);
                    if (jsonObject != null) {
                        params.putAll(jsonObject);
                    }
                } catch (Exception e) {
                    // Params that cannot be parsed are only logged, and the event still goes out
                    // with just the trigger and node.
                    Log.w(TAG, "parseParams error, params = " + ((ERuleJS) eRule).params);
                }
            }
            // The check above requires the page EventKit, but the event goes to the global
            // instance. A pending event of the same name is cancelled first.
            EventKit.getGlobalInstance().cancelPost("Event.Decider.JS");
            EventKit.getGlobalInstance().post(new Event("Event.Decider.JS", params), false);
            ret = true;
        } else {
            Log.w(TAG, "JSRule action error, RaptorContext is invalid");
        }
        return ret;
    }
}
