// Stand-in for the host's app utilities: kills this process.
package com.youku.tv.uiutils.app;

import android.content.Context;
import android.os.Process;
import android.util.Log;

public class AppUtils {

    public static void killSelf(Context context) {
        Log.i("AppUtils", "kill process " + Process.myPid());
        Process.killProcess(Process.myPid());
    }

    public static void killSelfAndGroups(Context context) {
        killSelf(context);
    }
}
