/*
 * Decides whether an item node's action configuration applies to a trigger and, if it does, runs
 * it. decider validates the node, its ACTION business type, the trigger and the action list on the
 * calling thread, reporting data failures only for clicks. It then marks the rule root in the node
 * tree and hands off to asyncDecider. On a high-priority pool thread, each action is parsed into
 * an ERule via DeciderConfig, the FlowControl singleton turns them into a RuleAction chain, and
 * the chain is run and reported. The release methods delegate clearing to FlowControl.
 */
package com.youku.business.decider;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.youku.android.mws.provider.threadpool.ThreadProvider;
import com.youku.android.mws.provider.threadpool.ThreadProviderProxy;
import com.youku.android.mws.provider.ut.AppMonitorProxy;
import com.youku.business.decider.entity.ERule;
import com.youku.business.decider.flowControl.FlowControl;
import com.youku.business.decider.rule.RuleAction;
import com.youku.business.decider.rule.RuleActionState;
import com.youku.business.decider.utils.DeciderUTSender;
import com.youku.raptor.foundation.xjson.interfaces.IXJsonArray;
import com.youku.raptor.foundation.xjson.interfaces.IXJsonObject;
import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.tv.uiutils.DebugConfig;
import com.youku.tv.uiutils.log.Log;
import com.youku.uikit.model.entity.item.EItemBaseData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class Decider {
    /**
     * Trigger names; each must exactly match the trigger field of an action-list entry.
     */
    public static final String CLICK = "click";
    public static final String EXPOSURE = "exposure";
    public static final String FOCUS = "focus";
    public static final String UN_FOCUS = "unfocus";
    public static final String AUTO = "auto";
    public static final String UNBIND = "unbind";

    /**
     * Accepts only the six trigger constants, compared case-sensitively; null or empty input is
     * rejected.
     */
    private static boolean isTriggerValid(String trigger) {
        if (TextUtils.isEmpty(trigger)) {
            return false;
        }
        return TextUtils.equals(AUTO, trigger)
                || TextUtils.equals(UNBIND, trigger)
                || TextUtils.equals(CLICK, trigger)
                || TextUtils.equals(FOCUS, trigger)
                || TextUtils.equals(UN_FOCUS, trigger)
                || TextUtils.equals(EXPOSURE, trigger);
    }

    /**
     * 解析数据，并执行
     *
     * @param raptorContext RaptorContext
     * @param iNode         开启规则的ITEM
     * @return 解析结果
     */
    @Deprecated
    public static boolean decider(RaptorContext raptorContext, ENode iNode) {
        // Callers of this overload always run as a click.
        return decider(raptorContext, iNode, CLICK);
    }

    /**
     * 解析数据，并执行
     *
     * @param raptorContext RaptorContext
     * @param iNode         开启规则的ITEM
     * @param trigger       触发点
     * @return 解析结果
     */
    public static boolean decider(RaptorContext raptorContext, ENode iNode, String trigger) {
        // Each check that fails returns false before any work is scheduled, so false means nothing
        // ran.
        if (raptorContext == null) {
            Log.i("Decider", "build, with context is null.");
            return false;
        }

        if (iNode == null || !iNode.isItemNode() || iNode.data == null || !(iNode.data.s_data instanceof EItemBaseData)) {
            Log.i("Decider", "node, is invalid : " + iNode);
            return false;
        }

        EItemBaseData eItemBaseData = (EItemBaseData) iNode.data.s_data;
        // Only items with business type ACTION carry rules; other items return false silently,
        // without a report.
        if (!TextUtils.equals(eItemBaseData.bizType, "ACTION")) {
            return false;
        }

        if (!isTriggerValid(trigger)) {
            Log.i("Decider", "trigger, is invalid. [" + trigger + "]");
            return false;
        }

        if (eItemBaseData.action == null || eItemBaseData.action.xJsonObject == null) {
            Log.i("Decider", "action, is invalid");
            // Failure reports are sent only for clicks; the other triggers fail silently.
            if (TextUtils.equals(CLICK, trigger)) {
                DeciderUTSender.tbsExcDataFailure(iNode, eItemBaseData.action, trigger, "", "");
            }
            return false;
        }

        final IXJsonObject eAction = eItemBaseData.action.xJsonObject;
        final String flowControl = eAction.optString("flowControl");
        final IXJsonArray actionList = eAction.optJSONArray("actionList");
        if (actionList == null || actionList.length() == 0) {
            Log.w("Decider", "actionList, is invalid");
            if (TextUtils.equals(CLICK, trigger)) {
                DeciderUTSender.tbsExcDataFailure(iNode, eItemBaseData.action, trigger, flowControl, "");
            }
            return false;
        }

        boolean isValid = false;
        // The list is valid for this trigger as soon as one entry names it. Example: entries with
        // trigger focus and click, called with click; the second entry matches and the loop stops
        // there.
        for (int i = 0; i < actionList.length(); i++) {
            final IXJsonObject actionData = actionList.optJSONObject(i);
            if (actionData != null && TextUtils.equals(trigger, actionData.optString("trigger"))) {
                isValid = true;

                if (DebugConfig.DEBUG) {
                    Log.i("Decider", "data is valid, trigger = " + trigger);
                }
                // A single click entry flagged exception is still executed, but it is also
                // reported as a data failure.
                if (actionList.length() == 1 && TextUtils.equals(CLICK, trigger) && TextUtils.equals("true", actionData.optString("exception"))) {
                    if (DebugConfig.DEBUG) {
                        Log.w("Decider", "data is valid, but is exception action. trigger = " + trigger + ", actionList = " + actionList.toJsonString());
                    }
                    DeciderUTSender.tbsExcDataFailure(iNode, eItemBaseData.action, trigger, flowControl, actionList.toJsonString());
                }

                break;
            }
        }
        if (!isValid) {
            if (DebugConfig.DEBUG) {
                Log.w("Decider", "data is invalid, trigger = " + trigger + ", actionList = " + actionList.toJsonString());
            }
            if (TextUtils.equals(CLICK, trigger)) {
                DeciderUTSender.tbsExcDataFailure(iNode, eItemBaseData.action, trigger, flowControl, actionList.toJsonString());
            }
            return false;
        }

        /* 更新规则节点 */
        updateRuleActionRoot(iNode);

        DeciderUTSender.tbsExcRuleStart(trigger, flowControl, actionList.toJsonString());

        // The whole action list, including entries for other triggers, is passed on after the root
        // is marked and the start is reported.
        asyncDecider(raptorContext, iNode, trigger, flowControl, actionList);
        // True only means the rules were queued; their outcome is reported later from the pool
        // thread.
        return true;
    }

    /**
     * 异步执行
     *
     * @param raptorContext RaptorContext
     * @param iNode         开启规则的ITEM
     * @param trigger       触发点
     * @param flowControl   流转方式
     * @param actionList    动作集合
     */
    private static void asyncDecider(RaptorContext raptorContext, ENode iNode, @NonNull String trigger, @NonNull String flowControl, @NonNull IXJsonArray actionList) {
        // The task reads iNode and actionList on a pool thread after decider has already returned.
        ThreadProviderProxy.getProxy().execute(new ThreadProvider.PriorityRunnable() {
            public ThreadProvider.Priority getPriority() {
                return ThreadProvider.Priority.HIGH;
            }

            @Override
            public void run() {
                if (TextUtils.isEmpty(trigger)) {
                    Log.i("Decider", "asyncDecider, trigger is empty");
                    return;
                }

                // Entries that fail to parse, or whose ERule reports itself invalid, are logged
                // and dropped; the rest keep their list order.
                List<ERule> ruleList = new ArrayList<>(8);

                for (int i = 0; i < actionList.length(); i++) {
                    ERule eRule = parseAction(actionList.optJSONObject(i));
                    if (eRule != null && eRule.isValid()) {
                        ruleList.add(eRule);
                        continue;
                    }

                    Log.d("Decider", "asyncDecider, action is invalid = " + (eRule == null ? "null" : eRule.toString()));
                }

                if (DebugConfig.DEBUG) {
                    Log.d("Decider", "asyncDecider, actionList = " + ruleList.toString());
                }

                RuleAction ruleAction = null;
                // Clicks with a flowControl go through FlowControl.flow. Every other case,
                // including a click with an empty flowControl, uses flowTrigger with the trigger.
                if (TextUtils.equals(CLICK, trigger) && !TextUtils.isEmpty(flowControl)) {
                    if (!TextUtils.isEmpty(flowControl)) {
                        ruleAction = FlowControl.getInstance().flow(trigger, flowControl, ruleList, raptorContext, iNode);
                    }
                } else {
                    ruleAction = FlowControl.getInstance().flowTrigger(ruleList, raptorContext, iNode, trigger);
                }
                // If FlowControl yields no chain, the run counts as failed.
                boolean isSuccess = doRuleAction(ruleAction);

                if (isSuccess) {
                    AppMonitorProxy.getProxy().commitSuccess("Decider", "doRuleAction");
                } else {
                    AppMonitorProxy.getProxy().commitFail("Decider", "doRuleAction", "empty", "empty", "empty");
                    DeciderUTSender.tbsExcRuleFailure(trigger, flowControl, actionList.toJsonString());
                }

                // Uses the node's report map when there is one and a fresh map otherwise; the
                // result and flowControl are added before sending.
                ConcurrentHashMap extend = null;
                if (iNode != null && iNode.report != null) {
                    extend = iNode.report.getMap();
                }
                if (extend == null) {
                    extend = new ConcurrentHashMap<>(16);
                }
                extend.put("ExcActionListResult", String.valueOf(isSuccess));
                extend.put("flowControl", flowControl);
                // A missing chain is reported as the string null.
                DeciderUTSender.tbsExcRuleList(extend, trigger, ruleAction == null ? "null" : ruleAction.getReport());
            }

            public String taskName() {
                return "asyncDecider";
            }
        });
    }

    /**
     * 开始执行规则链表
     *
     * @param ruleAction 规则
     * @return 执行结果
     */
    private static boolean doRuleAction(RuleAction ruleAction) {
        // Runs every action in the chain even after one fails, marking each with state SUCCESS
        // or FAIL. Returns true only for a non-empty chain in which every action succeeded.
        boolean isSuccess = ruleAction != null;
        RuleAction current = ruleAction;
        while (current != null) {
            if (current.doRuleAction()) {
                current.setState(RuleActionState.SUCCESS);
            } else {
                current.setState(RuleActionState.FAIL);
                isSuccess = false;
            }
            current = current.next();
        }
        return isSuccess;
    }

    /**
     * 解析action为对应ERule
     *
     * @param action 执行配置
     * @return 配置实例
     */
    private static ERule parseAction(IXJsonObject action) {
        ERule eRule = null;
        if (action != null) {
            if (DebugConfig.DEBUG) {
                Log.d("Decider", "parseAction, " + action.getObjectImpl().toString());
            }
            // actionType selects the entity class, and unknown types fall back to the base ERule.
            // Only a JSONException is caught; it leaves eRule null, so the caller drops the entry.
            final Class<? extends ERule> cls = DeciderConfig.getClass(action.optString("actionType"));
            try {
                eRule = action.fromJson(cls);
            } catch (JSONException e) {
                Log.w("Decider", "parseAction error. ", e);
            }
        }
        return eRule;
    }

    /**
     * 更新规则执行顶点
     *
     * @param iNodeBase 节点
     */
    private static void updateRuleActionRoot(ENode iNodeBase) {
        // Walks up from the node through its ancestors, the node itself included. If none is
        // already a rule root, the node itself becomes one. Example: an item whose parent is
        // marked stays unmarked, while an item with no marked ancestor gets marked.
        ENode current = iNodeBase;
        boolean hasRoot = false;
        while (current != null) {
            if (current.isRuleActionRoot) {
                hasRoot = true;
                break;
            }
            current = current.parent;
        }

        if (!hasRoot) {
            iNodeBase.isRuleActionRoot = true;
        }
    }

    /**
     * release all data for trigger
     *
     * @param trigger 规则触发点
     */
    public static void release(String trigger) {
        FlowControl.getInstance().release(trigger);
    }

    /**
     * release data for trigger and node
     *
     * @param trigger 规则触发点
     * @param node    节点
     */
    public static void releaseByNode(String trigger, ENode node) {
        FlowControl.getInstance().releaseByNode(trigger, node);
    }

    /**
     * soft release data for trigger and flow control
     *
     * @param trigger       规则触发点
     * @param flowControl   规则流转方式
     */
    public static void softRelease(String trigger, String flowControl) {
        FlowControl.getInstance().softRelease(trigger, flowControl);
    }
}
