/*
 * Sends a configured server request for a rule and acts on the answer. doRuleAction checks the
 * rule and the network, reads the api, version, property key and JSON params, shows loading and
 * runs sendServerRequest off the main thread. The answer is parsed into a node that is either
 * routed to or shown in a dialog, while a "FAILED" status is toasted. UI work is posted to the
 * context's weak handler. After every outcome, onExcActionCallback may run a follow-up refresh
 * built from the rule's afterExc fields.
 */
package com.youku.business.decider.rule;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.youku.android.mws.provider.mtop.MTopProxy;
import com.youku.android.mws.provider.mtop.MTopRequest;
import com.youku.android.mws.provider.threadpool.ThreadProviderProxy;
import com.youku.business.decider.DeciderConfig;
import com.youku.business.decider.entity.ERuleApi;
import com.youku.business.decider.entity.ERuleApiResult;
import com.youku.business.decider.entity.ERuleRefresh;
import com.youku.business.decider.entity.ERuleType;
import com.youku.raptor.foundation.xjson.impl.TypeGetter;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.raptor.framework.model.interfaces.INodeParser;
import com.youku.tv.uiutils.DebugConfig;
import com.youku.tv.uiutils.log.Log;
import com.youku.uikit.defination.EventDef;
import com.youku.uikit.dialog.ContainerDialog;
import com.youku.uikit.dialog.ItemContainerDialog;
import com.youku.uikit.model.entity.EResult;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * api类型action实现类
 */
public final class ApiRuleAction extends BaseRuleAction {
    /**
     * This instance field shadows the base TAG, so this class logs under its own tag.
     */
    private String TAG = "Decider-ApiRuleAction";

    /**
     * showDialog creates this at most once per action and keeps it so the init callback can show
     * it.
     */
    private ItemContainerDialog mItemContainerDialog;

    /**
     * Returns true when the request has been dispatched, not when it succeeds. False covers a
     * wrong type, an invalid rule, a missing context or no network, and in those cases no loading
     * is shown.
     */
    @Override
    public boolean doRuleAction() {
        boolean ret = false;
        if (!(eRule instanceof ERuleApi)) {
            Log.w(TAG, "is not a api action");
        } else if (!eRule.isValid()) {
            Log.w(TAG, "EApi is not valid, " + eRule.toString());
        } else if (mRaptorContext != null && mRaptorContext.getContext() != null) {
            if (!DeciderConfig.checkNetwork(mRaptorContext.getContext())) {
                Log.w(TAG, "api action error, no network");
            } else {
                if (DebugConfig.DEBUG) {
                    Log.d(TAG, "doAction, " + eRule.toString());
                }
                final ERuleApi eRule = (ERuleApi) this.eRule;
                final String api = eRule.apiInfo.api;
                final String apiVersion = eRule.apiInfo.version;
                final String params = eRule.apiInfo.params;
                // An empty propertyKey falls back to "property".
                String propertyKey = eRule.apiInfo.propertyKey;
                if (TextUtils.isEmpty(propertyKey)) {
                    propertyKey = "property";
                }
                JSONObject paramsJson = null;
                boolean needWua = false;
                // Bad JSON is only printed, and the request then goes out with null params and
                // useWua off. With valid JSON such as {"useWua":true}, needWua becomes true.
                try {
                    if (!TextUtils.isEmpty(params)) {
                        paramsJson = new JSONObject(params);
                        needWua = paramsJson.optBoolean("useWua");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // These effectively final copies let the anonymous Runnable capture the values.
                final String finalPropertyKey = propertyKey;
                final JSONObject finalParamsJson = paramsJson;
                final boolean finalNeedWua = needWua;

                // Loading is shown before the request starts. It is hidden again after any answer or
                // after an exception.
                sendLoadingEvent(true);
                // requestMTop returns its response directly, so the call is kept off the main
                // thread. A worker thread calls it in place, and the main thread hands it to the
                // thread pool.
                if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                    sendServerRequest(api, apiVersion, finalPropertyKey, finalParamsJson, finalNeedWua);
                } else {
                    ThreadProviderProxy.getProxy().execute(new Runnable() {
                        @Override
                        public void run() {
                            sendServerRequest(api, apiVersion, finalPropertyKey, finalParamsJson, finalNeedWua);
                        }
                    });
                }
                ret = true;
            }
        } else {
            Log.w(TAG, "api action error, RaptorContext is invalid");
        }
        return ret;
    }

    /**
     * Builds a POST request that uses tag filling and the domain from MTopProxy. It runs the
     * request synchronously and handles the result on the calling thread, posting the UI steps to
     * the handler.
     */
    private void sendServerRequest(String api, String apiVersion, String key, JSONObject paramsJson, boolean needWua) {
        MTopRequest mTopRequest = new MTopRequest.Builder(api)
                .version(apiVersion)
                .propertyKey(key)
                .params(paramsJson)
                .fillTag(true)
                .post(true)
                .useWua(needWua)
                .domain(MTopProxy.getProxy().getDomain(true))
                .build();
        if (DebugConfig.DEBUG) {
            Log.d(TAG, "sendServerRequest : " + mTopRequest.api + "   " + mTopRequest.version + " " + key + "   " + paramsJson);
        }
        // This stays null when requestMTop throws. The catch block uses that to tell a failed
        // request apart from a failure while handling a response.
        String mTopData = null;
        try {
            mTopData = MTopProxy.getProxy().requestMTop(mTopRequest);
            if (DebugConfig.DEBUG) {
                Log.d(TAG, mTopData);
            }
            ERuleApiResult data = null;
            if (!TextUtils.isEmpty(mTopData)) {
                data = EResult.deserializeResult(mTopData, new TypeGetter<EResult<ERuleApiResult>>() {
                });
            }

            // A status of "FAILED" toasts statusMsg, or the default text when statusMsg is empty,
            // with or without a node. Any other status goes on to parse and show a valid node.
            if (data != null && (TextUtils.equals("FAILED", data.status) || data.isValid())) {
                if (TextUtils.equals("FAILED", data.status)) {
                    String msg = TextUtils.isEmpty(data.statusMsg) ? "糟糕，服务器出错了" : data.statusMsg;
                    showErrorWithResult(msg);
                } else if (mRaptorContext != null && eRule != null) {
                    // The parser is chosen by the node's level and type. If none is registered,
                    // the node is used unparsed.
                    INodeParser parser = mRaptorContext.getNodeParserManager().getParser(data.node.level, data.node.type);
                    if (parser != null) {
                        parser.parseData(data.node);
                    }
                    // Linking the new node under this action's node lets the base-class lookups
                    // climb from it to the triggering page.
                    if (node != null) {
                        data.node.parent = node;
                    }
                    // A container of "DIALOG" opens the node in an item dialog, and any other
                    // value routes to it.
                    if (TextUtils.equals("DIALOG", data.container)) {
                        showDialog(data.node);
                    } else {
                        startRoute(data.node);
                    }
                } else {
                    Log.w(TAG, "onResponse error, done released!");
                }
            } else {
                Log.w(TAG, "onResponse with data is null");
            }
            sendLoadingEvent(false);
        } catch (Exception e) {
            if (DebugConfig.DEBUG) {
                Log.w(TAG, "onResponse exception : ", e);
            }
            // On an exception, loading is hidden and the raw response and exception are posted as
            // a response event. A toast appears only when no response came back, so a response
            // that failed during handling is reported through the event alone.
            sendLoadingEvent(false);
            sendResponseEvent(mTopData, e);
            if (mTopData == null) {
                showErrorWithResult(e);
            }
        } finally {
            // Runs after success, a "FAILED" status, null data and exceptions alike.
            onExcActionCallback();
        }
    }

    /**
     * Builds and runs a RefreshRuleAction right away for refresh types 1 and 2, or for type 3 when
     * afterExcContentId is set. For example, type 3 with an empty content id gives no refresh, and
     * any other type does nothing.
     */
    private void onExcActionCallback() {
        if (!(eRule instanceof ERuleApi)) {
            Log.w(TAG, "onExcActionCallback is not a api action");
        } else if (!eRule.isValid()) {
            Log.w(TAG, "onExcActionCallback is invalid");
        } else {
            ERuleApi eRule = (ERuleApi) this.eRule;
            if (eRule.afterExcRefreshType == 1
                    || eRule.afterExcRefreshType == 2
                    || (eRule.afterExcRefreshType == 3
                    && !TextUtils.isEmpty(eRule.afterExcContentId))) {
                // The refresh rule takes its type, content type and content id from the afterExc
                // fields. It shares this action's context and node, so it resolves its targets
                // from the same node.
                ERuleRefresh eRefreshRule = new ERuleRefresh();
                eRefreshRule.id = "auto";
                eRefreshRule.actionType = ERuleType.REFRESH;
                eRefreshRule.refreshType = eRule.afterExcRefreshType;
                eRefreshRule.contentType = eRule.afterExcContentType;
                eRefreshRule.contentId = eRule.afterExcContentId;
                RefreshRuleAction refreshAction = new RefreshRuleAction();
                refreshAction.eRule = eRefreshRule;
                refreshAction.mRaptorContext = mRaptorContext;
                refreshAction.node = node;
                refreshAction.doRuleAction();
            }
        }
    }

    /**
     * mRaptorContext is read again inside the Runnable, because release can set it to null between
     * posting and running.
     */
    private void startRoute(final ENode eNode) {
        if (mRaptorContext != null && mRaptorContext.getWeakHandler() != null) {
            mRaptorContext.getWeakHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (mRaptorContext != null && mRaptorContext.getRouter() != null) {
                        mRaptorContext.getRouter().start(mRaptorContext, eNode, null, false);
                    }
                }
            });
        }
    }

    /**
     * Showing and hiding both go through the same handler, so a hide posted after a show runs
     * after it.
     */
    private void sendLoadingEvent(final boolean show) {
        if (mRaptorContext != null && mRaptorContext.getWeakHandler() != null) {
            mRaptorContext.getWeakHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (mRaptorContext != null && mRaptorContext.getEventKit() != null) {
                        EventDef.EventShowLoading loadingEvent = new EventDef.EventShowLoading(show);
                        mRaptorContext.getEventKit().post(loadingEvent, false);
                    }
                }
            });
        }
    }

    private void showErrorWithResult(final String msg) {
        if (mRaptorContext != null && mRaptorContext.getWeakHandler() != null) {
            mRaptorContext.getWeakHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The toast is shown only when the context is an Activity; otherwise the
                    // message is dropped.
                    if (mRaptorContext != null && mRaptorContext.getContext() instanceof Activity) {
                        Toast.makeText(mRaptorContext.getContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Uses the exception's getErrorMessage text when it can be read.
     */
    private void showErrorWithResult(Exception e) {
        String msg = getErrorMsg(e);
        showErrorWithResult(msg);
    }

    /**
     * The method is looked up on the class of the first exception seen and reused for later ones.
     */
    private Method mMethodGetErrorMessage;

    /**
     * mTopException#getErrorMessage()方法反射调用,需要保住此方法名称
     *
     * @param e 异常
     * @return 错误信息
     */
    private String getErrorMsg(Exception e) {
        // This default text is returned when the lookup or invoke fails, for example for an
        // exception class with no getErrorMessage.
        String errorMsg = "糟糕，服务器出错了";
        try {
            if (mMethodGetErrorMessage == null) {
                mMethodGetErrorMessage = e.getClass().getMethod("getErrorMessage");
            }
            errorMsg = (String) mMethodGetErrorMessage.invoke(e);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return errorMsg;
    }

    /**
     * Unlike the UI helpers, this posts directly from the calling thread.
     */
    private void sendResponseEvent(String result, Exception exception) {
        if (mRaptorContext != null && mRaptorContext.getEventKit() != null) {
            EventDef.EventActionResponse responseEvent = new EventDef.EventActionResponse(node, result, exception);
            mRaptorContext.getEventKit().post(responseEvent, false);
        }
    }

    /**
     * The dialog is built only when none exists yet, so later calls on the same action do nothing.
     * It is shown from onInitSucceed, not here.
     */
    private void showDialog(final ENode eNode) {
        if (mRaptorContext != null && mRaptorContext.getWeakHandler() != null) {
            mRaptorContext.getWeakHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (mItemContainerDialog == null && mRaptorContext != null && mRaptorContext.getContext() != null) {
                        mItemContainerDialog = new ItemContainerDialog(mRaptorContext);
                        DialogListener dialogListener = new DialogListener();
                        mItemContainerDialog.init(eNode, dialogListener);
                        mItemContainerDialog.setDialogActionListener(dialogListener);
                    }
                }
            });
        }
    }

    /**
     * Only the init callbacks act here. Key events are not consumed, and show, hide and dismiss
     * are ignored.
     */
    private class DialogListener implements ContainerDialog.DialogActionListener, ItemContainerDialog.DialogInitListener {

        @Override
        public boolean onKeyEvent(KeyEvent event) {
            return false;
        }

        @Override
        public void onShow() {

        }

        @Override
        public void onHide() {

        }

        @Override
        public void onDismiss() {

        }

        @Override
        public void onInitSucceed() {
            if (DebugConfig.DEBUG) {
                Log.e(TAG, "mItemContainerDialog onInitSucceed");
            }
            // Shows the dialog once init finishes. If init fails, the dialog stays hidden and the
            // failure is only logged.
            if (mItemContainerDialog != null) {
                mItemContainerDialog.show();
            }
        }

        @Override
        public void onInitFailed() {
            if (DebugConfig.DEBUG) {
                Log.e(TAG, "mItemContainerDialog onInitFailed");
            }
        }
    }
}
