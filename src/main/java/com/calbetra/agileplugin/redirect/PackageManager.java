/*
 * Answers package queries about the running plugin from Redirect.getPackageInfo() when plugin mode
 * is on, and passes every other query to the real PackageManager. A name refers to the plugin when
 * it equals either the cached packageName or applicationInfo.packageName. getPackageInfo returns
 * the cached PackageInfo when the requested flags fit within what it holds. Otherwise it parses
 * the plugin archive for the extra data and keeps the cached application info and permissions.
 */
package com.calbetra.agileplugin.redirect;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;

public class PackageManager {

    public static android.content.pm.PackageInfo getPackageInfo(android.content.pm.PackageManager pm, String packageName, int flags) throws android.content.pm.PackageManager.NameNotFoundException {
        if (Redirect.isPluginMode()) {
            android.content.pm.PackageInfo packageInfo = Redirect.getPackageInfo();
            if (packageInfo.applicationInfo.packageName.equals(packageName) ||
                    packageInfo.packageName.equals(packageName)) {
                // Flags the plugin's cached PackageInfo can answer; signatures only when it holds them
                int supportedFlags = packageInfo.signatures != null ? 16591 : 16527;
                // Any requested bit outside the supported set makes the masked value differ from
                // flags; for example, flags 0 gives 0 == 0, so the cached info is returned.
                if ((flags & supportedFlags) != flags) {
                    // The archive at applicationInfo.sourceDir is parsed with the caller's flags.
                    // Its application info and permission fields are then replaced by the cached
                    // ones, so they agree with the other plugin lookups.
                    PackageInfo pluginPackageInfo = pm.getPackageArchiveInfo(packageInfo.applicationInfo.sourceDir,
                            flags);
                    pluginPackageInfo.applicationInfo = packageInfo.applicationInfo;
                    pluginPackageInfo.requestedPermissions = packageInfo.requestedPermissions;
                    // requestedPermissionsFlags exists only from API 16 (Jelly Bean).
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        pluginPackageInfo.requestedPermissionsFlags = packageInfo.requestedPermissionsFlags;
                    }
                    pluginPackageInfo.permissions = packageInfo.permissions;
                    return pluginPackageInfo;
                } else {
                    return packageInfo;
                }
            }
        }
        return pm.getPackageInfo(packageName, flags);
    }

    public static android.content.pm.ApplicationInfo getApplicationInfo(android.content.pm.PackageManager pm, String packageName, int flags) throws android.content.pm.PackageManager.NameNotFoundException {
        if (Redirect.isPluginMode()) {
            PackageInfo packageInfo = Redirect.getPackageInfo();
            if (packageInfo.applicationInfo.packageName.equals(packageName) ||
                    packageInfo.packageName.equals(packageName)) {
                // The flags argument is not used for the plugin's own application info.
                return packageInfo.applicationInfo;
            }
        }
        return pm.getApplicationInfo(packageName, flags);
    }

    public static ActivityInfo getActivityInfo(android.content.pm.PackageManager pm, ComponentName component, int flags) throws android.content.pm.PackageManager.NameNotFoundException {
        if (Redirect.isPluginMode() && Redirect.getPackageInfo().activities != null) {
            // Only the plugin's own activities are searched, matched on both package and class
            // name; with no match, or none declared, the real lookup runs.
            for (ActivityInfo activityInfo : Redirect.getPackageInfo().activities) {
                if (activityInfo.packageName.equals(component.getPackageName()) &&
                        activityInfo.name.equals(component.getClassName())) {
                    return activityInfo;
                }
            }
        }
        return pm.getActivityInfo(component, flags);
    }
}
