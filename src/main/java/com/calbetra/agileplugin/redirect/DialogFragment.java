package com.calbetra.agileplugin.redirect;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

public class DialogFragment {

    /**
     * Fragment.getContext exists from API 23, hence the TargetApi mark; the plugin path calls
     * _getContext instead.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static Context getContext(android.app.DialogFragment fragment) {
        return Redirect.isPluginMode() ? (Context) Redirect.invokeMethod(fragment, "_getContext")
                : fragment.getContext();
    }

    public static android.app.Activity getActivity(android.app.DialogFragment fragment) {
        return Redirect.isPluginMode() ? (android.app.Activity) Redirect.invokeMethod(fragment, "_getActivity")
                : fragment.getActivity();
    }

    public static Resources getResources(android.app.DialogFragment fragment) {
        return Redirect.isPluginMode() ? (Resources) Redirect.invokeMethod(fragment, "_getResources")
                : fragment.getResources();
    }

    /**
     * The argument array holds the boxed resId, and the Class array gives its primitive int type
     * for the reflective call.
     */
    public static CharSequence getText(android.app.DialogFragment fragment, int resId) {
        return Redirect.isPluginMode() ? (CharSequence) Redirect.invokeMethod(fragment, "_getText",
                new Object[]{resId}, new java.lang.Class[]{int.class})
                : fragment.getText(resId);
    }

    public static String getString(android.app.DialogFragment fragment, int resId) {
        return Redirect.isPluginMode() ? (String) Redirect.invokeMethod(fragment, "_getString",
                new Object[]{resId}, new java.lang.Class[]{int.class})
                : fragment.getString(resId);
    }

    /**
     * The varargs array is passed as one element, so the lookup uses (int, Object[]) and the
     * format arguments reach _getString as a single array.
     */
    public static String getString(android.app.DialogFragment fragment, int resId, Object... formatArgs) {
        return Redirect.isPluginMode() ? (String) Redirect.invokeMethod(fragment, "_getString",
                new Object[]{resId, formatArgs}, new java.lang.Class[]{int.class, Object[].class})
                : fragment.getString(resId, formatArgs);
    }
}
