// Stand-in for the host's main-thread handler.
package com.youku.tv.uiutils.handler;

import android.os.Handler;
import android.os.Looper;

public class MainHandler {
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        sHandler.post(runnable);
    }
}
