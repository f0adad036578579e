// Stand-in for the host's network service: the state ConnectivityManager gives.
package com.youku.android.mws.provider.env;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.youku.android.mws.provider.OneService;

public class NetworkProxy {
    private static final NetworkProxy sProxy = new NetworkProxy();

    public static NetworkProxy getProxy() {
        return sProxy;
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) OneService.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
