/*
 * Same routing as the DialogFragment wrappers, applied to android.app.Fragment: with plugin mode
 * on, each getter calls the matching underscore-prefixed method via Redirect.invokeMethod and
 * casts the result; with it off, the fragment's own getter runs.
 */
package com.calbetra.agileplugin.redirect;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

public class Fragment {

    /**
     * getContext is available on android.app.Fragment only from API 23, which the TargetApi mark
     * records.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static Context getContext(android.app.Fragment fragment) {
        return Redirect.isPluginMode() ? (Context) Redirect.invokeMethod(fragment, "_getContext")
                : fragment.getContext();
    }

    public static android.app.Activity getActivity(android.app.Fragment fragment) {
        return Redirect.isPluginMode() ? (android.app.Activity) Redirect.invokeMethod(fragment, "_getActivity")
                : fragment.getActivity();
    }

    public static Resources getResources(android.app.Fragment fragment) {
        return Redirect.isPluginMode() ? (Resources) Redirect.invokeMethod(fragment, "_getResources")
                : fragment.getResources();
    }

    public static CharSequence getText(android.app.Fragment fragment, int resId) {
        return Redirect.isPluginMode() ? (CharSequence) Redirect.invokeMethod(fragment, "_getText",
                new Object[]{resId}, new java.lang.Class[]{int.class})
                : fragment.getText(resId);
    }

    public static String getString(android.app.Fragment fragment, int resId) {
        return Redirect.isPluginMode() ? (String) Redirect.invokeMethod(fragment, "_getString",
                new Object[]{resId}, new java.lang.Class[]{int.class})
                : fragment.getString(resId);
    }

    /**
     * formatArgs travels as a single Object[] argument, matching the Object[].class entry in the
     * parameter types.
     */
    public static String getString(android.app.Fragment fragment, int resId, Object... formatArgs) {
        return Redirect.isPluginMode() ? (String) Redirect.invokeMethod(fragment, "_getString",
                new Object[]{resId, formatArgs}, new java.lang.Class[]{int.class, Object[].class})
                : fragment.getString(resId, formatArgs);
    }
}
