/*
 * Logging helpers that write to the Android log under the fixed tag APlugin, placing the caller's
 * tag inside the message after a constant prefix.
 */
package com.calbetra.agileplugin.redirect;

import android.util.Log;

public class LogUtil {

    private final static String PREFIX = "APlugin";

    public static void i(String tag, String message) {
        Log.i(PREFIX, "TYGAME: " + tag + " : " + message);
    }

    /**
     * isForce is ignored, so this logs exactly like the two-argument form.
     */
    public static void i(String tag, String message, boolean isForce) {
        Log.i(PREFIX, "TYGAME: " + tag + " : " + message);
    }

    public static void e(String tag, String message) {
        Log.e(PREFIX, "TYGAME: " + tag + " : " + message);
    }

    public static void d(String tag, String message) {
        Log.d(PREFIX, "TYGAME: " + tag + " : " + message);
    }
}
