/*
 * Static helpers that reach plugin Application and Activity objects by looking up public methods
 * by name through reflection, with no compile-time type. Each lookup catches every exception and
 * falls back to false, null or the object passed in. The activity type comes from an int returned
 * by getActivityType and is compared against the plugin and proxy constants. checkUpdate asks the
 * host through Redirect and parses the JSON reply into an UpdateResult.
 */
package com.calbetra.agileplugin.component;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.calbetra.agileplugin.redirect.Redirect;
import com.calbetra.agileplugin.update.UpdateResult;

import java.lang.reflect.Method;
import java.util.Map;

public class AgilePluginRuntime {

    /**
     * 判断插件是否优化启动
     */
    public static boolean isPluginOptStartUp(Context context) {
        // Returns false when the method is missing, the map is null, the key is absent (unboxing
        // null throws and is caught) or the value is not a Boolean. For example, a map holding
        // is_opt_startup=true gives true.
        boolean isOptStartUp = false;
        try {
            Method method = context.getClass().getMethod("getPluginInfo");
            method.setAccessible(true);
            Map<String, Object> map = ((Map<String, Object>) method.invoke(context));
            isOptStartUp = (Boolean) map.get("is_opt_startup");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOptStartUp;
    }

    /**
     * 获取插件信息，可获取插件配置信息
     */
    public static Object getPluginInfo(Application application, String key) {
        // A null result can mean either that the key is absent or that the lookup failed; callers
        // cannot tell these apart.
        Object obj = null;
        try {
            Method method = application.getClass().getMethod("getPluginInfo");
            method.setAccessible(true);
            Map<String, Object> map = ((Map<String, Object>) method.invoke(application));
            obj = map.get(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * 获取插件的PackageInfo
     */
    public static PackageInfo getPackageInfo(Application application) {
        PackageInfo packageInfo = null;
        try {
            Method method = application.getClass().getMethod("getPackageInfo");
            method.setAccessible(true);
            packageInfo = (PackageInfo) method.invoke(application);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    /**
     * 获取插件的宿主Application，失败时返回传入的application
     */
    public static Application getHostApplication(Application application) {
        // Falls back to the argument only when the reflective call throws. If getHostApplication
        // exists but returns null, the result is null.
        Application hostApplication = application;
        try {
            Method method = application.getClass().getMethod("getHostApplication");
            method.setAccessible(true);
            hostApplication = (Application) method.invoke(application);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hostApplication;
    }

    /**
     * 获取插件真实的Activity，无论该Activity是宿主还是插件的，该方法都能取得其真实的一面
     * @return 如果是代理Activity的话，返回 PluginActivity 对象；否则，返回其本身
     */
    public static Activity getPluginActivity(Activity activity) {
        // A missing method only logs at debug level. If the method exists and returns null, the
        // result is null rather than the argument.
        Activity resultActivity = activity;
        try {
            Method method = activity.getClass().getMethod("getPluginActivity");
            resultActivity = (Activity) method.invoke(activity);
        } catch (Exception e) {
            Log.d("APlugin", "no getPluginActivity method: " + activity.getClass().getName());
        }
        return resultActivity;
    }

    /**
     * 通过 getRealActivity 方法获取Activity；没有该方法时返回其本身
     */
    public static Activity getRealActivity(Activity activity) {
        Activity resultActivity = activity;
        try {
            Method method = activity.getClass().getMethod("getRealActivity");
            resultActivity = (Activity) method.invoke(activity);
        } catch (Exception e) {
            Log.d("APlugin", "no getRealActivity method: " + activity.getClass().getName());
        }
        return resultActivity;
    }

    private static final int ACTIVITY_TYPE_PLUGIN = 1;
    private static final int ACTIVITY_TYPE_PROXY = 2;

    /**
     * A type of 1 gives true. A null activity, a missing method or a non-Integer return throws and
     * yields false.
     */
    public static boolean isPluginActivity(Activity activity) {
        try {
            Method method = activity.getClass().getMethod("getActivityType");
            int type = (int) method.invoke(activity);
            return (type == ACTIVITY_TYPE_PLUGIN);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isProxyActivity(Activity activity) {
        try {
            Method method = activity.getClass().getMethod("getActivityType");
            int type = (int) method.invoke(activity);
            return (type == ACTIVITY_TYPE_PROXY);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 检查更新
     */
    public static UpdateResult checkUpdate() {
        // Returns null when the host reply is null, empty or not valid JSON.
        String result = (String) Redirect.invokeHostMethod("update_plugin", Redirect.getPluginName());
        return UpdateResult.parse(result);
    }
}
