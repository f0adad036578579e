package com.calbetra.agileplugin.redirect;

import android.app.Application;
import android.content.Intent;
import android.os.Build;

public class Activity {
    public static Application getApplication(android.app.Activity activity) {
        return Redirect.isPluginMode() ? Redirect.getApplication() : activity.getApplication();
    }

    /**
     * The Class array gives int as the parameter type for the reflective lookup of
     * _requestWindowFeature, and the returned Object is cast to boolean.
     */
    public static boolean requestWindowFeature(android.app.Activity activity, int featureId) {
        return Redirect.isPluginMode()
                ? (boolean) Redirect.invokeMethod(activity,
                "_requestWindowFeature",
                new Object[]{featureId},
                new java.lang.Class[]{int.class})
                : activity.requestWindowFeature(featureId);
    }

    public static void setResult(android.app.Activity activity, int resultCode) {
        if (Redirect.isPluginMode()) {
            Redirect.invokeMethod(activity,
                    "_setResult",
                    new Object[]{resultCode},
                    new java.lang.Class[]{int.class});
        } else {
            activity.setResult(resultCode);
        }
    }

    /**
     * Same routing as the one-argument form, with the result Intent passed as a second argument
     * typed Intent.
     */
    public static void setResult(android.app.Activity activity, int resultCode, Intent data) {
        if (Redirect.isPluginMode()) {
            Redirect.invokeMethod(activity,
                    "_setResult",
                    new Object[]{resultCode, data},
                    new java.lang.Class[]{int.class, Intent.class});
        } else {
            activity.setResult(resultCode, data);
        }
    }


    public static void requestPermissions(android.app.Activity activity, String[] permissions, int requestCode) {
        if (Redirect.isPluginMode()) {
            Redirect.invokeMethod(activity,
                    "_requestPermissions",
                    new Object[]{permissions, requestCode},
                    new java.lang.Class[]{String[].class, int.class});
        } else {
            // Outside plugin mode the request is made only on API 23 (M) and later; on older
            // versions the call does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.requestPermissions(permissions, requestCode);
            }
        }
    }
}
