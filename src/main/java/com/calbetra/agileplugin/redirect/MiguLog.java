/*
 * Writes errors to the Android log under the tag APlugin, as the message followed by the tag; the
 * isManualCalled flag has no effect on the output.
 */
package com.calbetra.agileplugin.redirect;

import android.util.Log;

public class MiguLog {
    private final static String PREFIX = "APlugin";

    public static void logError(String debugMsg, String tag) {
        logError(debugMsg, tag, true);
    }

    public static void logError(String debugMsg, String tag, boolean isManualCalled) {
        Log.e(PREFIX, debugMsg + " : " + tag);
    }

}
