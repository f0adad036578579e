/*
 * doRuleAction checks the rule and context, clears the cancel flag and starts a timer whose ticks
 * each queue one MTop request on a worker thread. Each response is deserialized into
 * ERuleApiResult and decides whether polling goes on, stops with a node to show, or stops with an
 * error toast. The forceCancel flag and the timer field are shared by the tick callback, the
 * worker runnables and loopCancel. Any UI work is posted through the context's weak handler.
 */
package com.youku.business.decider.rule;

import android.app.Activity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.youku.android.mws.provider.mtop.MTopProxy;
import com.youku.android.mws.provider.mtop.MTopRequest;
import com.youku.android.mws.provider.threadpool.ThreadProviderProxy;
import com.youku.business.decider.entity.ERuleApiResult;
import com.youku.business.decider.entity.ERuleLoopApi;
import com.youku.business.decider.utils.CountDownTimer;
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
 * Polls an MTop API on a CountDownTimer until the server returns a valid node or FAILED, or the
 * request throws. A valid node is then shown as a dialog or opened through the router.
 */
public final class LoopApiRuleAction extends BaseRuleAction {

    private String TAG = "Decider-LoopApiRuleAction";

    /**
     * The one active timer; loopApi cancels the previous one before replacing it.
     */
    private CountDownTimer mCountDownTimer;

    /**
     * Checked both in onTick and inside the queued runnable, so neither new ticks nor requests
     * already queued do anything after a cancel.
     */
    private boolean forceCancel = false;

    @Override
    public boolean doRuleAction() {
        boolean result;
        do {
            if (!(eRule instanceof ERuleLoopApi)) {
                Log.w(TAG, "is not a loop api action");
                result = false;
                break;
            }
            if (!eRule.isValid()) {
                Log.w(TAG, "ERuleLoopApi is not valid, " + eRule.toString());
                result = false;
                break;
            }
            if (mRaptorContext == null || mRaptorContext.getContext() == null) {
                Log.w(TAG, "loop api action error, RaptorContext is invalid");
                result = false;
                break;
            }
            if (DebugConfig.DEBUG) {
                Log.d(TAG, "doAction, " + eRule.toString());
            }

            // Cleared so the action can poll again after an earlier run was cancelled.
            forceCancel = false;
            loopApi();

            result = true;
        } while (false);
        return result;
    }

    private void loopApi() {
        ERuleLoopApi loopApi = (ERuleLoopApi) eRule;
        final String api = loopApi.apiInfo.api;
        final String apiVersion = loopApi.apiInfo.version;
        String params = loopApi.apiInfo.params;
        // The rule gives seconds and the timer takes milliseconds; for example, timeout 30 and
        // duration 3 become 30000 and 3000.
        final int timeOut = loopApi.timeout * 1000;
        final int duration = loopApi.duration * 1000;
        String propertyKey = loopApi.apiInfo.propertyKey;

        // A null or empty propertyKey falls back to "property".
        if (TextUtils.isEmpty(propertyKey)) {
            propertyKey = "property";
        }
        JSONObject paramsJson = null;
        /**
         * 判断是否增加用户签名
         */
        boolean needWua = false;
        // params must be a JSON object string. On a parse error paramsJson stays null and needWua
        // false, and polling still runs without params.
        try {
            if (!TextUtils.isEmpty(params)) {
                paramsJson = new JSONObject(params);
                needWua = paramsJson.optBoolean("useWua", false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Cancelling first keeps two timers from polling at the same time when doRuleAction runs
        // again.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        final String finalPropertyKey = propertyKey;
        final JSONObject finalParamsJson = paramsJson;
        final boolean finalNeedWua = needWua;
        mCountDownTimer = new CountDownTimer(timeOut, duration) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (forceCancel) {
                    Log.d(TAG, "onTick, forceCancel");
                    return;
                }
                sendServerRequest(api, apiVersion, finalPropertyKey, finalParamsJson, finalNeedWua);
            }

            @Override
            public void onFinish() {

            }
        };
        mCountDownTimer.start();
    }

    /**
     * The flag is set before cancelling the timer so any tick or queued request that still runs
     * returns at once.
     */
    private void loopCancel() {
        forceCancel = true;
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    @Override
    public void release() {
        // Polling is stopped before the base release so no request runs against a released action.
        loopCancel();
        super.release();
    }


    // 发起MTop请求
    private void sendServerRequest(final String api, final String version,
                                   final String propertyKey, final JSONObject params, final boolean needWua) {
        ThreadProviderProxy.getProxy().execute(new Runnable() {
            @Override
            public void run() {
                // A tick dispatched before a cancel can still run after it, so the flag is checked
                // again here.
                if (forceCancel) {
                    Log.d(TAG, "sendServerRequest, forceCancel");
                    return;
                }
                MTopRequest request = new MTopRequest.Builder(api)
                        .version(version)
                        .propertyKey(propertyKey)
                        .params(params)
                        .fillTag(true)
                        .post(true)
                        .useWua(needWua)
                        .domain(MTopProxy.getProxy().getDomain(true))
                        .build();

                if (DebugConfig.DEBUG) {
                    Log.d(TAG, "sendServerRequest : "
                            + request.api + "   " + request.version + " "
                            + propertyKey + "   " + String.valueOf(params)
                    );
                }

                String result = null;
                try {
                    result = MTopProxy.getProxy().requestMTop(request);
                    if (DebugConfig.DEBUG) {
                        Log.d(TAG, result);
                    }

                    ERuleApiResult data = null;
                    // A null or empty response leaves data null; that is only logged, and the next
                    // tick retries.
                    if (!TextUtils.isEmpty(result)) {
                        data = EResult.deserializeResult(result, new TypeGetter<EResult<ERuleApiResult>>() {
                        });
                    }

                    // data为null, 直接走错误
                    if (data == null) {
                        Log.w(TAG, "onResponse with data is null");
                    } else {
                        // 判断status是不是POLLING
                        if (TextUtils.equals("POLLING", data.status)) {
                            Log.w(TAG, "onResponse with data is POLLING");
                            // 判断isValid
                        } else if (data.isValid()) {
                            loopCancel();
                            // 校验DialogNode
                            INodeParser parser = mRaptorContext.getNodeParserManager().getParser(data.node.level,
                                    data.node.type);
                            if (parser != null) {
                                parser.parseData(data.node);
                            }
                            // 注入NodeParentTree：该节点的父链id就直接和node的一样
                            if (node != null) {
                                data.node.parent = node;
                            }

                            // The container "DIALOG" shows the node in a dialog; any other value
                            // opens it through the router.
                            if (TextUtils.equals("DIALOG", data.container)) {
                                showDialog(data.node);
                            } else {
                                if (mRaptorContext != null && mRaptorContext.getRouter() != null) {
                                    mRaptorContext.getRouter().start(mRaptorContext, data.node, null, false);
                                }
                            }
                            // status是FAILED, 出错
                        } else {
                            // FAILED ends polling and shows the server message, or a default text
                            // when the message is empty. Any other invalid status is ignored, and
                            // the next tick retries.
                            if (TextUtils.equals("FAILED", data.status)) {
                                loopCancel();
                                showErrorWithResult(TextUtils.isEmpty(data.statusMsg) ? "糟糕，服务器出错了" : data.statusMsg);
                            } else {
                                if (DebugConfig.DEBUG) {
                                    Log.w(TAG, "onResponse is invalid, continue POLLING");
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    if (DebugConfig.DEBUG) {
                        Log.w(TAG, "onResponse exception : ", e);
                    }
                    loopCancel();
                    // 将error的event事件同步到当前页面
                    sendResponseEvent(result, e);
                    // A null result means requestMTop itself threw; if text arrived before the
                    // failure, only the event is sent and no toast.
                    if (result == null) {
                        showErrorWithResult(e);
                    }
                }
            }
        });
    }

    /**
     * This runs on a worker thread, so the toast is posted to the handler and shown only while the
     * context is an Activity.
     */
    private void showErrorWithResult(final String error) {
        if (mRaptorContext != null && mRaptorContext.getWeakHandler() != null) {
            mRaptorContext.getWeakHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (mRaptorContext != null && mRaptorContext.getContext() instanceof Activity) {
                        Toast.makeText(mRaptorContext.getContext(), error, Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    private void showErrorWithResult(Exception error) {
        String errorMsg = getErrorMsg(error);
        showErrorWithResult(errorMsg);
    }

    // 通过反射调用异常的getErrorMessage()方法获取错误信息
    private Method mMethodGetErrorMessage;
    /**
     * getErrorMessage is looked up on the first exception's class and cached. Invoking it on an
     * exception of another class throws, which leaves the default text.
     */
    private String getErrorMsg(Exception error) {
        String errorMsg = "糟糕，服务器出错了";
        try {
            if (mMethodGetErrorMessage == null) {
                mMethodGetErrorMessage = error.getClass().getMethod("getErrorMessage");
            }
            errorMsg = (String) mMethodGetErrorMessage.invoke(error);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return errorMsg;
    }

    /**
     * This lets the current page react to the failed response through an EventActionResponse
     * carrying the node, raw result and exception.
     */
    private void sendResponseEvent(String result, Exception resultException) {
        if (mRaptorContext != null && mRaptorContext.getEventKit() != null) {
            EventDef.EventActionResponse response = new EventDef.EventActionResponse(node, result, resultException);
            mRaptorContext.getEventKit().post(response, false);
        }
    }

    /**
     * At most one dialog per action: it is built only while the field is null, and it is shown
     * later from onInitSucceed rather than here.
     */
    private void showDialog(final ENode eNode) {
        if (mRaptorContext != null && mRaptorContext.getWeakHandler() != null) {
            mRaptorContext.getWeakHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (mItemContainerDialog == null && mRaptorContext != null && mRaptorContext.getContext() != null) {
                        mItemContainerDialog = new ItemContainerDialog(mRaptorContext);
                        DialogListener listener = new DialogListener();
                        mItemContainerDialog.init(eNode, listener);
                        mItemContainerDialog.setDialogActionListener(listener);
                    }
                }
            });
        }
    }

    /**
     * Set lazily in showDialog and not cleared in this class, so later showDialog calls do
     * nothing.
     */
    private ItemContainerDialog mItemContainerDialog;

    /**
     * One object serves as both the action and init listener. Only a successful init shows the
     * dialog, and key events are never consumed.
     */
    private class DialogListener implements ContainerDialog.DialogActionListener, ItemContainerDialog.DialogInitListener {
        @Override
        public boolean onKeyEvent(KeyEvent keyEvent) {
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
            if (mItemContainerDialog != null) {
                mItemContainerDialog.show();
            }
        }

        @Override
        public void onInitFailed() {
            // After a failed init the dialog field stays set, so this action builds no further
            // dialog.
            if (DebugConfig.DEBUG) {
                Log.e(TAG, "mItemContainerDialog onInitFailed");
            }
        }
    }
}
