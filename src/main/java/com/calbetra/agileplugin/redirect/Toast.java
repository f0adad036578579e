/*
 * Drop-in replacements for the platform Toast.makeText. In plugin mode they build the toast from
 * the host application context and ignore the caller's context; otherwise they pass the caller's
 * context through.
 */
package com.calbetra.agileplugin.redirect;

import android.content.Context;
import android.content.res.Resources;

public class Toast {

    public static android.widget.Toast makeText(Context context, CharSequence text, int duration) {
        if (Redirect.isPluginMode()) {
            return android.widget.Toast.makeText(Redirect.getHostApplication(), text, duration);
        } else {
            return android.widget.Toast.makeText(context, text, duration);
        }
    }

    public static android.widget.Toast makeText(Context context, int resId, int duration) throws Resources.NotFoundException {
        if (Redirect.isPluginMode()) {
            // Here the resource id is resolved through the host application's context.
            return android.widget.Toast.makeText(Redirect.getHostApplication(), resId, duration);
        } else {
            return android.widget.Toast.makeText(context, resId, duration);
        }
    }
}
