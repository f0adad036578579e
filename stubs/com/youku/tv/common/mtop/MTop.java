// Stand-in for the host's MTop helper: sends through MTopProxy, with the property object under
// the property key of the params, and returns null on failure.
package com.youku.tv.common.mtop;

import android.util.Log;

import com.youku.android.mws.provider.mtop.MTopProxy;
import com.youku.android.mws.provider.mtop.MTopRequest;

import org.json.JSONObject;

public class MTop {

    public static String request(String api, String version, JSONObject params, String domain, String propertyKey,
                                 boolean post, JSONObject property, boolean useWua) {
        try {
            if (property != null) {
                params.put(propertyKey, property);
            }
            MTopRequest request = new MTopRequest.Builder(api).version(version).params(params)
                    .propertyKey(propertyKey).post(post).useWua(useWua)
                    .domain(domain != null ? domain : MTopProxy.getProxy().getDomain(true)).build();
            return MTopProxy.getProxy().requestMTop(request);
        } catch (Exception e) {
            Log.w("MTop", "request " + api + " failed", e);
            return null;
        }
    }
}
