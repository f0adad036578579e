/*
 * Shared state and helpers for rule actions, which form a singly linked chain through next. Each
 * action carries its rule, the RaptorContext and the node that triggered it. The lookup helpers
 * climb from that node through parent links by level, falling back from page to module to item
 * root and finally to null. getReport, length and release each walk from this action to the tail,
 * so calling them on the head covers the whole chain.
 */
package com.youku.business.decider.rule;

import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.youku.business.decider.entity.ERule;
import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.tv.uiutils.DebugConfig;
import com.youku.tv.uiutils.log.Log;

import java.util.Deque;
import java.util.LinkedList;

public abstract class BaseRuleAction implements RuleAction {
    String TAG = "Decider-BaseAction";

    public String trigger;
    public ENode node;
    /**
     * Starts as RuleActionState.NONE and changes only through setState.
     */
    private int state = RuleActionState.NONE;
    public boolean isHead;
    public RaptorContext mRaptorContext;
    public ERule eRule;
    public BaseRuleAction next;

    @Override
    public boolean isHead() {
        return isHead;
    }

    @Override
    public boolean isTail() {
        return next == null;
    }

    @Override
    public int length() {
        // Counts this action plus every action after it; a chain of three returns 3. The recursion
        // depth grows with the chain.
        if (next == null) {
            return 1;
        } else {
            return next.length() + 1;
        }
    }

    @Override
    public com.youku.business.decider.rule.RuleAction next() {
        return next;
    }

    @Override
    public ERule getRule() {
        return eRule;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void setState(int state) {
        this.state = state;
    }

    /**
     * 向上遍历, 获取页面节点, 找不到时返回模块节点
     *
     * @return 页面节点
     */
    ENode getRefreshPageNode() {
        // Returns the nearest node at level 0, starting with the node itself. Without one, the
        // result comes from getRefreshModuleNode, so it can be a module node, an item root node or
        // null.
        ENode temp = node;
        while (temp != null) {
            if (temp.level == 0) {
                return temp;
            }
            temp = temp.parent;
        }
        return getRefreshModuleNode();
    }

    /**
     * 向上遍历, 获取Rule所依附的模块节点
     *
     * @return 模块Node
     */
    ENode getRefreshModuleNode() {
        // Same upward climb looking for level 1. Without one, it falls back to the item root node.
        ENode temp = node;
        while (temp != null) {
            if (temp.level == 1) {
                return temp;
            }
            temp = temp.parent;
        }
        return getRefreshItemRootNode();
    }

    /**
     * 向上遍历, 从模块Node往下遍历所有子Node, 获取拥有相同id的节点
     *
     * @param toId 期望刷新的Id
     * @return 返回匹配的Node
     */
    ENode getRefreshItemRootNode(String toId) {
        ENode temp;
        if (TextUtils.isEmpty(toId)) {
            temp = getRefreshItemRootNode();
        } else {
            temp = getRefreshModuleNode();
            // The level is checked because getRefreshModuleNode can fall back to an item root
            // node, and the search runs only under a real module.
            if (temp == null || temp.level != 1) {
                temp = null;
            } else {
                // pop takes from the front while addAll appends children at the back, so the
                // search is breadth-first. It returns the first level-3 node with a matching id,
                // or null when none matches.
                Deque<ENode> deque = new LinkedList<>();
                deque.add(temp);
                ENode current = null;
                while (!deque.isEmpty()) {
                    current = deque.pop();
                    if (current.level == 3) {
                        if (TextUtils.equals(current.id, toId)) {
                            return current;
                        }
                    }
                    if (current.nodes != null && !current.nodes.isEmpty()) {
                        deque.addAll(current.nodes);
                    }
                }
                temp = null;
            }
        }
        return temp;
    }

    /**
     * 向上遍历, 获取Rule所依附的Item根节点, 刷新的区域即为该节点
     *
     * @return item根节点
     */
    ENode getRefreshItemRootNode() {
        // Climbs and stops at the first node that is flagged or has a level-2 parent. For example,
        // a level-3 node under a level-2 parent returns itself. If its parent is also level 3 and
        // the grandparent is level 2, the parent is returned instead.
        ENode temp = node;
        while (temp != null) {
            // 设置 isRuleActionRoot 后, 当前遍历到的节点为刷新节点, 即使他是模块根节点或者页面根节点
            if (temp.isRuleActionRoot) {
                return temp;
            } else if (temp.parent != null && temp.parent.level == 2) {
                // 父节点 level 为 2 的即为item根节点, 其他级别item节点必须设置 isRuleActionRoot=true 字段才识别
                return temp;
            }
            temp = temp.parent;
        }
        return null;
    }

    @Override
    public String getReport() {
        // Adds one JSON object per action from this one to the tail. A rule that converts to a
        // JSONObject gets its fields plus state; otherwise id, actionType and state are written. A
        // null rule yields only state 3.
        JSONArray jsonArray = new JSONArray();
        RuleAction temp = this;
        do {
            ERule rule = temp.getRule();
            int ruleState = temp.getState();
            Object jsonObject = JSONObject.toJSON(rule);
            if (jsonObject instanceof JSONObject) {
                ((JSONObject) jsonObject).put("state", ruleState);
            } else {
                jsonObject = new JSONObject();
                if (rule == null) {
                    ((JSONObject) jsonObject).put("state", 3);
                } else {
                    ((JSONObject) jsonObject).put("id", rule.id);
                    ((JSONObject) jsonObject).put("actionType", rule.actionType);
                    ((JSONObject) jsonObject).put("state", ruleState);
                }
            }
            jsonArray.add(jsonObject);
            temp = temp.next();
        } while (temp != null);
        return jsonArray.toJSONString();
    }

    public void post(Runnable runnable) {
        // On the main thread the runnable runs inline, and a null runnable is skipped. Elsewhere
        // it is posted to the weak handler, and without a context it is dropped with a log line.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (runnable != null) {
                runnable.run();
            }
        } else if (mRaptorContext != null && mRaptorContext.getWeakHandler() != null) {
            mRaptorContext.getWeakHandler().post(runnable);
        } else {
            Log.i(TAG, "post error, due to RaptorContext is invalid");
        }
    }

    @Override
    public boolean equals(final Object obj) {
        // An action with no rule equals nothing. Otherwise the rules must be equal at each
        // position, and when this action is the tail only the rules are compared.
        if (eRule == null || !(obj instanceof BaseRuleAction)) {
            return false;
        } else {
            if (next == null) {
                return eRule.equals(((RuleAction) obj).getRule());
            } else {
                return eRule.equals(((RuleAction) obj).getRule()) && next.equals(((RuleAction) obj).next());
            }
        }
    }

    @Override
    public void release() {
        if (DebugConfig.DEBUG) {
            Log.d(TAG, "release, eRule = " + (eRule == null ? "null" : eRule.toString()));
        }
        // Clears the context and node so no page references stay held, then recurses through next,
        // so releasing the head releases the whole chain.
        mRaptorContext = null;
        if (node != null) {
            node = null;
        }
        if (next != null) {
            next.release();
        }
    }
}
