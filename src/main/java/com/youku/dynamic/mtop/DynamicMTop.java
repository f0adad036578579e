/*
 * Builds the JSON requests for the freezone nodes API and sends them synchronously, returning the
 * raw response string or null. requestPagedNodes asks for one page by freeBizId and page number;
 * requestModuleNodes asks for given modules by id. Both fill a JSONObject and pass it to
 * MTop.request, and both set scope from whether the app runs as home shell.
 */
package com.youku.dynamic.mtop;

import android.text.TextUtils;

import com.youku.tv.common.entity.EScopeEnum;
import com.youku.tv.common.mtop.MTop;
import com.youku.tv.common.mtop.MTopAPI;
import com.youku.tv.uiutils.log.Log;
import com.youku.uikit.UIKitConfig;
import com.youku.uikit.helpers.AccountHelper;

import org.json.JSONObject;

public class DynamicMTop {

    public static String requestPagedNodes(String freeBizId, String freeBizType,
                                           String videoId, String programId,
                                           int pageNo, int pageSize, int spm_prefix,
                                           String last_module_id, String last_module_type) {
        // No room id is passed, and scope -1 makes the internal method choose the scope itself.
        return requestPagedNodesInternal(freeBizId, freeBizType, videoId, programId, null,
                pageNo, pageSize, spm_prefix, last_module_id, last_module_type, -1);
    }

    public static String requestModuleNodes(String moduleIds, String freeBizType,
                                           String videoId, String programId,
                                           String moduleSpms) {
        // freeBizId is null, so the request never carries one.
        return requestModuleNodesInternal(null, freeBizType, videoId, programId, moduleIds, moduleSpms);
    }

    private static String requestPagedNodesInternal(String freeBizId, String freeBizType,
                                                    String videoId, String programId, String roomId,
                                                    int pageNo, int pageSize, int spm_prefix,
                                                    String last_module_id, String last_module_type,
                                                    int scope) {
        String responseString = null;
        do {
            // Returns null with no request when there is no freeBizId or the page number or size
            // is negative; page 0 and size 0 are still sent.
            if (freeBizId == null || pageNo < 0 || pageSize < 0) {
                break;
            }
            JSONObject requestObj;
            JSONObject propertyObj;

            requestObj = new JSONObject();
            // With org.json, putting a null value removes the key, so a null videoId or programId
            // is left out rather than sent as null.
            try {
                requestObj.put("freeBizId", freeBizId);
                requestObj.put("freeBizType", freeBizType);
                requestObj.put("video_id", videoId);
                requestObj.put("program_id", programId);
                requestObj.put("page_no", pageNo);
                requestObj.put("page_size", pageSize);
                requestObj.put("spm_prefix", spm_prefix);
                // A negative scope is replaced by the desktop scope in home-shell mode and by the
                // yingshi scope otherwise; a zero or positive scope is sent unchanged.
                if (scope < 0) {
                    scope = UIKitConfig.isHomeShell() ? EScopeEnum.SCOPE_DESKTOP.getValue() : EScopeEnum.SCOPE_YINGSHI.getValue();
                }
                requestObj.put("scope", scope);
                // last_module_type is sent only together with a non-empty last_module_id.
                if (!TextUtils.isEmpty(last_module_id)) {
                    requestObj.put("last_module_id", last_module_id);
                    requestObj.put("last_module_type", last_module_type);
                }
                if (!TextUtils.isEmpty(roomId)) {
                    requestObj.put("room_id", roomId);
                }
            } catch (Exception e) {
                Log.w("DynamicMTop", "requestModuleNodes", e);
            }
            propertyObj = new JSONObject();

            // The call blocks until the response arrives.
            responseString = MTop.request("mtop.fireworks.nodes.freezone", MTopAPI.API_VERSION_V1,
                    requestObj, null, "property", true, propertyObj, false);
        } while (false);
        return responseString;
    }

    private static String requestModuleNodesInternal(String freeBizId, String freeBizType,
                                               String videoId, String programId, String moduleIds, String moduleSpms) {
        String responseString = null;
        do {
            // An empty moduleIds string still sends a request, but without a moduleIds field.
            if (moduleIds == null) {
                break;
            }
            JSONObject requestObj = new JSONObject();
            try {
                // Every optional field is added only when non-empty, so the request never carries
                // empty values.
                if (!TextUtils.isEmpty(freeBizId)) {
                    requestObj.put("freeBizId", freeBizId);
                }
                if (!TextUtils.isEmpty(freeBizType)) {
                    requestObj.put("freeBizType", freeBizType);
                }
                if (!TextUtils.isEmpty(videoId)) {
                    requestObj.put("video_id", videoId);
                }
                if (!TextUtils.isEmpty(programId)) {
                    requestObj.put("program_id", programId);
                }
                if (!TextUtils.isEmpty(moduleIds)) {
                    requestObj.put("moduleIds", moduleIds);
                }
                if (!TextUtils.isEmpty(moduleSpms)) {
                    requestObj.put("moduleSpms", moduleSpms);
                }
                // The current account id is sent as ytid when one is available.
                String userid = AccountHelper.getYoukuID();
                if (!TextUtils.isEmpty(userid)) {
                    requestObj.put("ytid", userid);
                }
                // Unlike the paged request, scope here is always computed and cannot be supplied
                // by the caller.
                int scope = UIKitConfig.isHomeShell() ? EScopeEnum.SCOPE_DESKTOP.getValue() : EScopeEnum.SCOPE_YINGSHI.getValue();
                requestObj.put("scope", scope);
            } catch (Exception e) {
                Log.w("DynamicMTop", "requestModuleNodes", e);
            }
            JSONObject propertyObj = new JSONObject();
            responseString = MTop.request("mtop.fireworks.nodes.freezone", MTopAPI.API_VERSION_V1,
                    requestObj, null, "property", true, propertyObj, false);
        } while (false);
        return responseString;
    }
}
