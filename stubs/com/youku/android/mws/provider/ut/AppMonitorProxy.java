// Stand-in for the host's app monitor: logs each success and failure it is told of.
package com.youku.android.mws.provider.ut;

import android.util.Log;

public class AppMonitorProxy {
    private static final String TAG = "AppMonitorProxy";
    private static final AppMonitorProxy sProxy = new AppMonitorProxy();

    public static AppMonitorProxy getProxy() {
        return sProxy;
    }

    public void commitSuccess(String module, String point) {
        Log.i(TAG, "success " + module + "." + point);
    }

    public void commitFail(String module, String point, String arg, String errorCode, String errorMsg) {
        Log.i(TAG, "fail " + module + "." + point + " " + arg + " " + errorCode + " " + errorMsg);
    }
}
