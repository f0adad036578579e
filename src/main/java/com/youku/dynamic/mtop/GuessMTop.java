/*
 * Sends guess-activity requests. requestGuess builds and sends one request synchronously on the
 * caller's thread, returning the raw response, null on failure, or the insufficient-balance error
 * message itself. asyncRequestGuess wraps a makeBet action for requestGuess, runs it on a pool
 * thread, and turns the response into an EGuessResult, or null, passed to the callback.
 */
package com.youku.dynamic.mtop;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.youku.android.mws.provider.mtop.MTopException;
import com.youku.android.mws.provider.mtop.MTopProxy;
import com.youku.android.mws.provider.mtop.MTopRequest;
import com.youku.android.mws.provider.threadpool.ThreadProviderProxy;
import com.youku.dynamic.guess.entity.EGuessResult;
import com.youku.raptor.foundation.xjson.impl.XJson;
import com.youku.tv.common.mtop.MTopAPI;
import com.youku.tv.uiutils.DebugConfig;
import com.youku.tv.uiutils.log.Log;
import com.youku.uikit.model.entity.EResult;

import java.util.Map;

import org.json.JSONObject;

/**
 * Guess 竞猜相关
 *
 */
public class GuessMTop {
    private static String logTag = "TAG_GuessMTop";

    // 同步请求mtop
    public static String requestGuess(String apiName, String apiVersion, String paramsJsonStr,
                                      String propertyKey, Map<String,String> extraMaps) {

        String response = null;
        try {
            // An empty property key falls back to "property".
            if (TextUtils.isEmpty(propertyKey)) {
                propertyKey = "property";
            }
            JSONObject requestParams;
            if (TextUtils.isEmpty(paramsJsonStr)) {
                requestParams = new JSONObject();
            } else {
                // A malformed JSON string throws here and ends in the catch below, which returns
                // null.
                requestParams = new JSONObject(paramsJsonStr);
            }

            if (extraMaps != null && !extraMaps.isEmpty()) {
                for (Map.Entry<String, String> ext : extraMaps.entrySet()) {
                    // Extra entries are added over the parsed parameters, so a key in both takes
                    // the extra value.
                    requestParams.put(ext.getKey(), ext.getValue());
                }
            }

            MTopRequest request = new MTopRequest.Builder(apiName)
                    .version(apiVersion)
                    .propertyKey(propertyKey)
                    .params(requestParams)
                    .fillTag(true)
                    .post(true)
                    .domain(MTopProxy.getProxy().getDomain(true))
                    .build();

            if (DebugConfig.DEBUG) {
                Log.i(logTag, "api:" + apiName + ", version:" + apiVersion + ", requestObj:" + requestParams);
            }

            Log.d(logTag, "test");
            // Blocks the calling thread until the response arrives.
            response = MTopProxy.getProxy().requestMTop(request);

            if (DebugConfig.DEBUG) {
                Log.i(logTag, "result:" + response);
            }
        } catch (Exception e) {
            e.printStackTrace();

            if (e instanceof MTopException) {
                int code = ((MTopException) e).getErrorCode();
                String msg = ((MTopException) e).getErrorMessage();
                Log.e(logTag, "msg : " + msg + " code : " + code);

                // This one business error is returned as the response string so callers can tell
                // it from a plain failure; every other error gives null.
                if (TextUtils.equals("FAIL_BIZ_INSUFFICIENT_BALANCE_ERROR", msg)) {
                    return msg;
                }
            }
            response = null;
        }
        return response;
    }

    // 子线程异步请求mtop
    public static void asyncRequestGuess(final Map<String, String> extraMaps, final ResultCallback callback) {

        try {
            ThreadProviderProxy.getProxy().execute(new Runnable() {
                @Override
                public void run() {
                    JsonObject paramsJson = new JsonObject();
                    paramsJson.addProperty("action", "ott_2021_guess");
                    paramsJson.addProperty("name", "makeBet");
                    JsonObject extraJson = new JsonObject();
                    if (extraMaps != null) {
                        for (Map.Entry<String, String> ext : extraMaps.entrySet()) {
                            extraJson.addProperty(ext.getKey(), ext.getValue());
                        }
                    }
                    // The extra values go in as one JSON string, not a nested object: for example
                    // {"betId":"7"} becomes the string value of params.
                    paramsJson.addProperty("params", extraJson.toString());
                    Log.d(logTag,"params:"+paramsJson.toString());
                    String response = GuessMTop.requestGuess("mtop.yunos.tvpublic.activity.invoke",
                            MTopAPI.API_VERSION_V1, paramsJson.toString(), "property", null);
                    // An empty or null response, including a failed request, yields a null result.
                    if (TextUtils.isEmpty(response)) {
                        callback.onResult(null);
                    } else if (TextUtils.equals("FAIL_BIZ_INSUFFICIENT_BALANCE_ERROR", response)) {
                        // The balance error becomes a result that carries only CODE_BALANCE_ERROR
                        // in bizMsgCode.
                        EGuessResult balanceError = new EGuessResult();
                        balanceError.bizMsgCode = EGuessResult.CODE_BALANCE_ERROR;
                        callback.onResult(balanceError);
                    } else {
                        // The response is read as an EResult wrapping an EGuessResult; any other
                        // data gives null.
                        EResult result = (EResult) XJson.getGlobalInstance().fromJson(response,
                                new TypeToken<EResult<EGuessResult>>(){}.getType());
                        if (result.data != null && result.data instanceof EGuessResult) {
                            callback.onResult(result.data);
                        } else {
                            Log.e(logTag, "eresult.data is error");
                            callback.onResult(null);
                        }
                    }
                }
            });
        } catch (Exception e) {
            // This catch covers only handing the task to the pool; on that failure the callback
            // gets null on the caller's thread.
            e.printStackTrace();
            Log.e(logTag, "asyncRequestGuess error");
            callback.onResult(null);
        }
    }
}
