/*
 * Replacements for Class.getName, getSimpleName and isAssignableFrom that hide a
 * trailing-underscore naming of plugin components. When plugin mode is on and
 * Redirect.isPluginOptStartUp() is true, a class whose name ends in an underscore and which is an
 * Activity, Service, BroadcastReceiver or ContentProvider is reported without that last character.
 */
package com.calbetra.agileplugin.redirect;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;

public class Class {

    public static String getName(java.lang.Class clazz) {
        if (Redirect.isPluginMode() && Redirect.isPluginOptStartUp()) {
            String rawClassName = clazz.getName();
            //检测当前类名是否是子程序的展位类
            if (rawClassName.endsWith("_") && isSubComponent(clazz)) {
                return rawClassName.substring(0, rawClassName.length() - 1);
            }
        }
        return clazz.getName();
    }

    public static String getSimpleName(java.lang.Class clazz) {
        String simpleName = clazz.getSimpleName();
        if (Redirect.isPluginMode() && Redirect.isPluginOptStartUp()) {
            if (simpleName.endsWith("_") && isSubComponent(clazz)) {
                return simpleName.substring(0, simpleName.length() - 1);
            }
        }
        return simpleName;
    }

    public static boolean isAssignableFrom(java.lang.Class<?> clazz, java.lang.Class<?> cls) {
        // In plugin mode, any Activity type passed as clazz yields true without looking at cls.
        if (Redirect.isPluginMode() && android.app.Activity.class.isAssignableFrom(clazz)) {
            return true;
        }
        return clazz.isAssignableFrom(cls);
    }

    private static boolean isSubComponent(java.lang.Class<?> clazz) {
        return android.app.Activity.class.isAssignableFrom(clazz) ||
                Service.class.isAssignableFrom(clazz) ||
                BroadcastReceiver.class.isAssignableFrom(clazz) ||
                ContentProvider.class.isAssignableFrom(clazz);
    }
}
