/*
 * Turns a rule list plus either a trigger name or a flow expression into a linked chain of rule
 * actions for one page, and keeps track of these chains so they can be released later. A flow
 * expression is compacted, parsed by FlowParse into a binary or trie tree, cached per page, and
 * then walked by asking ConditionManager to evaluate each condition against the node's template
 * data. The walk ends at a leaf whose rule ids select the ERule entries used to build the chain.
 * Before a new chain is recorded, older chains for that page are released: pending login or
 * account-bind chains, and any equal chain. Call release(pageName) when a page is finished, so its
 * cache, chains and conditions are dropped.
 */
package com.youku.business.decider.flowControl;

import android.text.TextUtils;
import android.util.LruCache;

import com.youku.business.decider.DeciderConfig;
import com.youku.business.decider.condition.ConditionManager;
import com.youku.business.decider.entity.ERule;
import com.youku.business.decider.rule.AccountBindRuleAction;
import com.youku.business.decider.rule.BaseRuleAction;
import com.youku.business.decider.rule.LoginRuleAction;
import com.youku.business.decider.rule.RuleAction;
import com.youku.raptor.foundation.xjson.interfaces.IXJsonObject;
import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.tv.common.activity.BaseActivity;
import com.youku.tv.uiutils.DebugConfig;
import com.youku.tv.uiutils.log.Log;
import com.youku.uikit.UIKitConfig;
import com.youku.uikit.item.template.utils.TemplateDataUtil;
import com.youku.uikit.model.entity.item.EItemClassicData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FlowControl {
    private static final String TAG = "Decider-FlowControl";
    /**
     * Maps a page name to an LruCache of up to 12 parsed trees, keyed by the whitespace-stripped
     * expression; an entry is created on first parse for that page and removed by release.
     */
    private Map<String, LruCache<String, FlowTreeNode>> flowTreeCache = new HashMap<String, LruCache<String, FlowTreeNode>>(4);

    /**
     * Maps each recorded chain head to its page name; the release methods scan it by page, and
     * only heads are stored, never later links.
     */
    private Map<RuleAction, String> excRuleAction = new HashMap<>(12);

    /**
     * 获取单例
     */
    public static FlowControl getInstance() {
        // The holder class is initialized by the JVM on the first call, so the single instance is
        // created lazily and exactly once.
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static FlowControl INSTANCE = new FlowControl();
    }

    private FlowControl() {
    }


    /**
     * Collects, in list order, the ids of every rule whose trigger matches, then builds the chain
     * from them; returns null unless the list is non-empty, the node is valid and the context is a
     * BaseActivity.
     */
    public RuleAction flowTrigger(List<ERule> eRuleList, RaptorContext raptorContext, ENode node, String trigger) {
        if (eRuleList != null && !eRuleList.isEmpty()
                && node != null && node.isValid()
                && raptorContext != null && raptorContext.getContext() instanceof BaseActivity) {
            String pageName = ((BaseActivity) raptorContext.getContext()).getPageName();
            List<String> ruleActionIdList = new ArrayList<>(4);
            for (ERule eRule : eRuleList) {
                if (TextUtils.equals(eRule.trigger, trigger)) {
                    ruleActionIdList.add(eRule.id);
                }
            }
            return flow(trigger, ruleActionIdList, eRuleList, raptorContext, node, pageName);

        } else {
            return null;
        }
    }


    /**
     * 执行规则
     */
    public RuleAction flow(String trigger, String ruleIdsFlow, List<ERule> eRuleList, RaptorContext raptorContext, ENode node) {
        // Same preconditions as flowTrigger, but the rule ids come from evaluating the ruleIdsFlow
        // expression against the node's data instead of from matching triggers.
        if (eRuleList != null && !eRuleList.isEmpty()
                && node != null && node.isValid()
                && raptorContext != null && raptorContext.getContext() instanceof BaseActivity) {

            // Expects node.data.s_data to be an EItemClassicData; its template data is the object
            // the conditions are evaluated against.
            EItemClassicData s_data = (EItemClassicData) node.data.s_data;
            IXJsonObject xJsonObject = s_data.templateData;
            // When no template data is present it is built from the node; if conversion throws,
            // the previous null or empty object is used.
            if (xJsonObject == null || xJsonObject.length() == 0) {
                try {
                    xJsonObject = TemplateDataUtil.convertNodeDataToJsonObject(node);
                } catch (Exception e) {
                    Log.w(TAG, "flow error, ", e);
                }
                // The converted data is cached on the item only when this flag is set, so
                // otherwise it is rebuilt on every call.
                if (UIKitConfig.ENABLE_TEMPLATE_PRE_DATA) {
                    s_data.templateData = xJsonObject;
                }
            }

            String pageName = ((BaseActivity) raptorContext.getContext()).getPageName();
            List<String> ruleActionIdList = parseRuleActionIds(ruleIdsFlow, xJsonObject == null ? null : xJsonObject.getObjectImpl(), pageName);
            return flow(trigger, ruleActionIdList, eRuleList, raptorContext, node, pageName);
        } else {
            return null;
        }
    }

    /**
     * Builds a chain with one action for every rule matching each id. Chain order follows the id
     * list. If an id appears twice in the rule list, it yields two actions.
     */
    private RuleAction flow(String trigger, List<String> ruleActionIdList, List<ERule> eRuleList, RaptorContext raptorContext, ENode node, String pageName) {
        BaseRuleAction ruleAction = null, last = null;
        if (ruleActionIdList != null) {
            for (String ruleId : ruleActionIdList) {
                for (ERule er : eRuleList) {
                    if (TextUtils.equals(ruleId, er.id)) {
                        // The factory maps actionType to a concrete action; unknown types give
                        // null and that rule is skipped without breaking the chain.
                        BaseRuleAction ra = DeciderConfig.createRuleAction(er.actionType);
                        if (ra == null) {
                            Log.i(TAG, "flow, ruleAction is null");
                            continue;
                        }
                        ra.eRule = er;
                        ra.mRaptorContext = raptorContext;
                        ra.node = node;

                        // The first action becomes the flagged head; later ones are appended
                        // through last.next. For ids ["5","12"] the chain is 5 -> 12 and the head
                        // is 5.
                        if ((ruleAction == null)) {
                            ruleAction = last = ra;
                            ruleAction.isHead = true;
                        } else {
                            last = last.next = ra;
                        }
                        ra.trigger = trigger;
                    }
                }
            }

            if (ruleAction != null) {
                if (excRuleAction == null) {
                    excRuleAction = new HashMap<>(12);
                }
                // Pending login and account-bind chains of this page are released first, then an
                // equal older chain, so the page holds at most one copy of this chain.
                softRelease(pageName, "newFlow");
                releaseSameRuleAction(ruleAction, pageName);
                // Only the head is recorded, keyed to the page, so release can later reach the
                // whole chain through it.
                excRuleAction.put(ruleAction, pageName);
            }
        }
        // Null when the id list is null or no listed id produced an action.
        return ruleAction;
    }

    /**
     *  规则解析
     *
     * @param flowControl
     * @param dataObject
     */
    private List<String> parseRuleActionIds(String flowControl, Object dataObject, String pageName) {
        // Returns the rule ids chosen by the flow expression for this data, or null when the
        // expression or the reached node is invalid.
        if (DebugConfig.DEBUG) {
            Log.d(TAG, "parseRuleActionIds, flowControl = " + flowControl);
        }
        String compactFlowControl;

        // Removes all whitespace, so "@flow{ @rules{1, 2} }" becomes "@flow{@rules{1,2}}", the
        // form the parser and cache key rely on.
        Pattern p = Pattern.compile("\\s*|\t|\r|\n");
        Matcher m = p.matcher(flowControl);
        compactFlowControl = m.replaceAll("");

        List<String> ruleActionIdList = null;

        // Each page gets its own cache, so release(pageName) can drop one page's trees without
        // touching the others.
        LruCache<String, FlowTreeNode> flowTreeNodeCache = flowTreeCache.get(pageName);
        if (flowTreeNodeCache == null) {
            flowTreeNodeCache = new LruCache<String, FlowTreeNode>(12);
            flowTreeCache.put(pageName, flowTreeNodeCache);
        }

        FlowTreeNode flowTreeNode = flowTreeNodeCache.get(compactFlowControl);
        // Only valid trees are cached; an invalid expression is parsed again on every call.
        if (flowTreeNode == null) {
            flowTreeNode = FlowParse.parseFlow(compactFlowControl);
            if (flowTreeNode != null && flowTreeNode.isValid()) {
                flowTreeNodeCache.put(compactFlowControl, flowTreeNode);
            }
        }
        if (flowTreeNode != null && flowTreeNode.isValid()) {
            FlowTreeNode ruleChildNode = null;
            // The parser produces a trie tree for @switch bodies and a binary tree otherwise, so
            // the walk is chosen by node type.
            if (flowTreeNode instanceof FlowBinaryTreeNode) {
                ruleChildNode = getBinaryTreeNode((FlowBinaryTreeNode) flowTreeNode, dataObject, pageName);
            } else if (flowTreeNode instanceof FlowTrieTreeNode){
                ruleChildNode = getTrieTreeNode((FlowTrieTreeNode)flowTreeNode, dataObject, pageName);
            }

            // The walk must end on a valid leaf whose value is the split rule-id array; a branch
            // or null result gives no ids.
            if (ruleChildNode != null && ruleChildNode.isValid() && ruleChildNode.value.getClass().isArray()) {
                try {
                    String[] splits = (String[]) ruleChildNode.value;
                    // Arrays.asList returns a fixed-size view backed by the cached leaf array, so
                    // writing into the list would change the cached tree.
                    ruleActionIdList = Arrays.asList(splits);
                } catch (Exception e) {
                    Log.w(TAG, "parseRuleActionIds error, ", e);
                }
            } else {
                Log.w(TAG, "parseRuleActionIds, ruleChildNode is invalid");
            }
        } else {
            Log.w(TAG, "parseRuleActionIds, flowTreeNode is invalid");
        }

        return ruleActionIdList;
    }

    /**
     * A leaf (no children) is returned as is. A branch evaluates its condition: true descends
     * left, false descends right. A non-Boolean result or a non-String value yields null. Children
     * exist because the tree passed isValid before.
     */
    private FlowBinaryTreeNode getBinaryTreeNode(FlowBinaryTreeNode flowTreeNode, Object dataObject, String pageName) {
        if (flowTreeNode.left != null || flowTreeNode.right != null) {
            if (flowTreeNode.value instanceof String) {
                Object o = ConditionManager.getInstance().ctrl(dataObject, (String) flowTreeNode.value, pageName);
                if (o instanceof Boolean) {
                    if ((Boolean) o) {
                        flowTreeNode = getBinaryTreeNode(flowTreeNode.left, dataObject, pageName);
                    } else {
                        flowTreeNode = getBinaryTreeNode(flowTreeNode.right, dataObject, pageName);
                    }
                } else {
                    flowTreeNode = null;
                }
            } else {
                flowTreeNode = null;
            }
        }
        return flowTreeNode;
    }

    /**
     * Trie walk. The condition result is turned into a key with String.valueOf, so true matches
     * "true" and null matches "null". If no key matches, the "default" child is used; otherwise
     * the result is null. A node without children is returned as the leaf.
     */
    private FlowTrieTreeNode getTrieTreeNode(FlowTrieTreeNode flowTreeNode, Object dataObject, String pageName) {
        if (flowTreeNode != null && flowTreeNode.childMap != null && !flowTreeNode.childMap.isEmpty()) {
            if (flowTreeNode.value instanceof String) {
                Object o = ConditionManager.getInstance().ctrl(dataObject, (String) flowTreeNode.value, pageName);
                if (DebugConfig.DEBUG) {
                    Log.i(TAG, "getTrieTreeNode, condition = " + flowTreeNode.value + ", ctrl = " + o);
                }
                if (flowTreeNode.childMap.containsKey(String.valueOf(o))) {
                    flowTreeNode = getTrieTreeNode(flowTreeNode.childMap.get(String.valueOf(o)), dataObject, pageName);
                } else {
                    if (DebugConfig.DEBUG) {
                        Log.i(TAG, "getTrieTreeNode, condition = default");
                    }
                    if (flowTreeNode.childMap.containsKey("default")) {
                        flowTreeNode = getTrieTreeNode(flowTreeNode.childMap.get("default"), dataObject, pageName);
                    } else {
                        flowTreeNode = null;
                    }
                }
            } else {
                flowTreeNode = null;
            }
        }
        return flowTreeNode;
    }

    /**
     * Releases recorded chains of the same page that have the same length and are equal to the new
     * head; ignored unless the new action is a chain head.
     */
    private void releaseSameRuleAction(RuleAction newAction, String pageName) {
        if (newAction == null || !newAction.isHead()) {
            Log.i(TAG, "newAction is invalid");
            return;
        }
        if (DebugConfig.DEBUG) {
            Log.d(TAG, "releaseSameRuleAction, pageName = " + pageName);
        }
        int length = newAction.length();
        // containsValue is a quick check that skips the scan when the page has no recorded chain.
        if (excRuleAction != null && !excRuleAction.isEmpty() && excRuleAction.containsValue(pageName)) {
            Iterator<Entry<RuleAction, String>> iterator = excRuleAction.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry<RuleAction, String> entry = iterator.next();
                if (TextUtils.equals(pageName, entry.getValue())) {
                    RuleAction key = entry.getKey();
                    if (key instanceof BaseRuleAction && key.length() == length && key.equals(newAction)) {
                        key.release();
                        // Removing through the iterator keeps the entry-set iteration valid while
                        // entries are dropped.
                        iterator.remove();
                    }

                }
            }
        }
    }

    /** 释放flow相关资源(防止内存泄漏), 当flow不再使用的时候需要调用该方法 */
    public void release(String pageName) {
        // Drops the page's parse cache, releases and forgets every chain recorded for the page,
        // then releases the page's conditions; later flows for the page start with empty state.
        if (DebugConfig.DEBUG) {
            Log.d(TAG, "release");
        }
        if (flowTreeCache != null && !flowTreeCache.isEmpty()) {
            LruCache<String, FlowTreeNode> flowTreeNodeCache = flowTreeCache.get(pageName);
            if (flowTreeNodeCache != null) {
                flowTreeNodeCache.evictAll();
            }
            flowTreeCache.remove(pageName);
        }
        if (excRuleAction != null && !excRuleAction.isEmpty() && excRuleAction.containsValue(pageName)) {
            Iterator<Entry<RuleAction, String>> iterator = excRuleAction.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry<RuleAction, String> entry = iterator.next();
                if (TextUtils.equals(pageName, entry.getValue())) {
                    RuleAction key = entry.getKey();
                    key.release();
                    iterator.remove();
                }
            }
        }

        ConditionManager.getInstance().release(pageName);
    }

    /** 释放Node相关资源(防止内存泄漏) */
    public void releaseByNode(String pageName, ENode node) {
        // Releases only the chains whose head was built for this exact node instance (reference
        // comparison); node must be non-null when debug logging is on.
        if (DebugConfig.DEBUG) {
            Log.d(TAG, "releaseByNode, pageName = " + pageName + ", node = " + node.toString());
        }
        if (excRuleAction != null && !excRuleAction.isEmpty() && excRuleAction.containsValue(pageName)) {
            Iterator<Entry<RuleAction, String>> iterator = excRuleAction.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry<RuleAction, String> entry = iterator.next();
                if (TextUtils.equals(pageName, entry.getValue())) {
                    RuleAction key = entry.getKey();
                    if (key instanceof BaseRuleAction && node == ((BaseRuleAction) key).node) {
                        key.release();
                        iterator.remove();
                    }
                }
            }
        }
    }

    /** 软释放flow相关资源(释放需要通过弹框等交互方式获取最后返回结果的规则), 当flow不再使用的时候需要调用该方法 */
    public void softRelease(String pageName, String from) {
        // Releases only chains headed by login or account-bind actions, which wait for an
        // interactive answer; other chains of the page stay recorded.
        if (DebugConfig.DEBUG) {
            Log.d(TAG, "softRelease, pageName = " + pageName + ", from = " + from);
        }
        if (excRuleAction != null && !excRuleAction.isEmpty() && excRuleAction.containsValue(pageName)) {
            Iterator<Entry<RuleAction, String>> iterator = excRuleAction.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry<RuleAction, String> entry = iterator.next();
                if (TextUtils.equals(pageName, entry.getValue())) {
                    RuleAction key = entry.getKey();
                    if (key instanceof LoginRuleAction || key instanceof AccountBindRuleAction) {
                        key.release();
                        iterator.remove();
                    }
                }
            }
        }
    }

}
