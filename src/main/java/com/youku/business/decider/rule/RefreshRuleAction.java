/*
 * Checks a refresh rule and chooses the node to refresh by refreshType: 3 is the whole page, 2 the
 * module, and anything else the item root for the rule's contentId. postRefresh then posts an
 * EventNodeRefresh for that node to the event kit through the weak handler. doRuleAction returns
 * true once a node is found, even if postRefresh later drops the event for a missing context or
 * handler.
 */
package com.youku.business.decider.rule;

import android.text.TextUtils;

import com.youku.business.decider.entity.ERuleRefresh;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.tv.uiutils.DebugConfig;
import com.youku.tv.uiutils.log.Log;
import com.youku.uikit.defination.EventDef;

import java.util.HashMap;
import java.util.Map;

public class RefreshRuleAction extends BaseRuleAction {

    @Override
    public boolean doRuleAction() {
        boolean result;
        do {
            if (!(eRule instanceof ERuleRefresh)) {
                Log.w(TAG, "is not a refresh action");
                result = false;
                break;
            }
            if (!eRule.isValid()) {
                Log.w(TAG, "ERuleRefresh is not valid, " + eRule.toString());
                result = false;
                break;
            }
            if (DebugConfig.DEBUG) {
                Log.d(TAG, "doAction, " + eRule.toString());
            }
            ERuleRefresh eRefreshRule = (ERuleRefresh) eRule;
            // Unlike the other actions, the context is not checked up front; the node getters run
            // first, and postRefresh does the context checks.
            if (eRefreshRule.refreshType == 3) {
                // 刷新整个页面
                ENode pageNode = getRefreshPageNode();
                if (pageNode == null) {
                    Log.w(TAG, "refresh action error, Page Node is invalid");
                    result = false;
                    break;
                }
                postRefresh(pageNode);
            } else if (eRefreshRule.refreshType == 2) {
                // 刷新Module节点
                ENode moduleNode = getRefreshModuleNode();
                if (moduleNode == null) {
                    Log.w(TAG, "refresh action error, Module Node is invalid");
                    result = false;
                    break;
                }
                postRefresh(moduleNode);
            } else {
                ENode ruleRootNode = getRefreshItemRootNode(eRefreshRule.contentId);
                if (ruleRootNode == null) {
                    Log.w(TAG, "refresh action error, ruleRootNode is invalid");
                    result = false;
                    break;
                }
                postRefresh(ruleRootNode, eRefreshRule.contentType);
            }
            result = true;
        } while (false);
        return result;
    }

    /**
     * Page and module refreshes carry no contentType, so they always use the event without extras.
     */
    private void postRefresh(final ENode refreshNode) {
        postRefresh(refreshNode, null);
    }

    /**
     * If the context or handler is missing, the refresh is only logged and dropped; doRuleAction
     * has already decided to return true.
     */
    private void postRefresh(final ENode refreshNode, final String contentType) {
        if (mRaptorContext == null) {
            Log.w(TAG, "refresh action error, RaptorContext is invalid");
            return;
        }
        if (mRaptorContext.getWeakHandler() == null) {
            Log.w(TAG, "refresh action error, WeakHandler is invalid");
            return;
        }
        mRaptorContext.getWeakHandler().post(new Runnable() {
            @Override
            public void run() {
                // The runnable runs later, so the context and event kit are checked again when it
                // fires.
                if (mRaptorContext == null || mRaptorContext.getEventKit() == null) {
                    Log.w(TAG, "refresh action error, getEventKit is null");
                    return;
                }

                if (DebugConfig.DEBUG) {
                    Log.i(TAG, "refresh action post success");
                }

                // A non-empty contentType travels in an extras map under the key "contentType";
                // otherwise the event is posted without extras.
                if (!TextUtils.isEmpty(contentType)) {
                    Map ext = new HashMap<>(4);
                    ext.put("contentType", contentType);
                    mRaptorContext.getEventKit().post(new EventDef.EventNodeRefresh(refreshNode, 1, true, ext), false);
                } else {
                    mRaptorContext.getEventKit().post(new EventDef.EventNodeRefresh(refreshNode, 1, true), false);
                }
            }
        });
    }
}
