/*
 * Holds one static Context: setAppContext stores a value only while none is held, so later calls
 * are ignored.
 */
package com.youku.dynamic;

import android.content.Context;

/**
 * Application Context持有者
 *
 */
public class AppContextHolder {
    private static Context appContext;

    public static void setAppContext(Context context) {
        if (appContext == null) {
            appContext = context;
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

}
