/*
 * Creates broadcast PendingIntents against the host application's context, obtained from
 * AgilePluginRuntime with Redirect.getApplication(), so the caller's context argument is not used.
 */
package com.calbetra.agileplugin.redirect;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.calbetra.agileplugin.component.AgilePluginRuntime;

public class PendingIntent {
    public static android.app.PendingIntent getBroadcast(Context context, int requestCode,
                                                         Intent intent, int flags) {
        Log.e("APlugin", "PendingIntent getBroadcast...");
        return android.app.PendingIntent.getBroadcast(AgilePluginRuntime.getHostApplication(Redirect.getApplication()),
                requestCode, intent, flags);
    }
}
