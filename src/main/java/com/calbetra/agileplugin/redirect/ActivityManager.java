/*
 * Returns the running app processes, and in plugin mode with the dynamic proxy enabled it rewrites
 * each entry's processName in place through Redirect.reviseProcessName before returning the same
 * list.
 */
package com.calbetra.agileplugin.redirect;

import java.util.List;

public class ActivityManager {
    public static List<android.app.ActivityManager.RunningAppProcessInfo> getRunningAppProcesses(android.app.ActivityManager activityManager) {
        if (Redirect.isPluginMode() && Redirect.isDynamicProxyEnable()) {
            //取出所有的进程信息
            List<android.app.ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
            // A null list is returned as is, with nothing renamed.
            if (runningAppProcesses != null) {
                for (android.app.ActivityManager.RunningAppProcessInfo runningAppProcess : runningAppProcesses) {
                    //对进程名进行变更
                    runningAppProcess.processName = Redirect.reviseProcessName(runningAppProcess.processName);
                }
            }
            return runningAppProcesses;
        } else {
            return activityManager.getRunningAppProcesses();
        }
    }
}
