// Stand-in for the host's D-mode service: off unless the setting "dmode" is true. A D-mode app's
// scheme is "dmode" and its type; replaceScheme turns a uri to the scheme of the mode in force.
package com.youku.android.mws.provider.dmode;

import android.net.Uri;

public class DModeProxy {
    private static final DModeProxy sProxy = new DModeProxy();

    public static DModeProxy getProxy() {
        return sProxy;
    }

    public boolean isDModeType() {
        return Boolean.getBoolean("dmode");
    }

    public String getAppScheme(int type) {
        return "dmode" + type;
    }

    public String replaceScheme(String uri) {
        String scheme = isDModeType() ? getAppScheme(4) : System.getProperty("app.scheme", "yunostv_yingshi");
        return Uri.parse(uri).buildUpon().scheme(scheme).build().toString();
    }
}
