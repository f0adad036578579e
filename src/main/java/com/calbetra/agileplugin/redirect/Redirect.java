/*
 * Holds the plugin's global context and resolves it for redirected platform calls. init is called
 * once with the plugin Application: it reflectively reads a plugin-info map and a PackageInfo from
 * that object, may build a process-name mapping, and switches the class into plugin mode. Toast
 * and Window in this package check isPluginMode and then use either the host context or the
 * plugin's own context and resources. The invoke helpers wrap reflection so that a failure is
 * logged and becomes a null result instead of an exception.
 */
package com.calbetra.agileplugin.redirect;

import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.calbetra.agileplugin.component.AgilePluginRuntime;

import java.lang.Class;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Redirect {

    /**
     * Stays false until init completes, so before then the redirect helpers fall back to standard
     * platform behavior.
     */
    private static boolean sInPluginMode = false;
    private static Application sApplication = null;
    private static Resources sResources = null;
    /**
     * Raw map returned by the plugin Application's getPluginInfo; the typed getters below treat a
     * missing map or key as false or empty.
     */
    private static Map sPluginInfo = null;
    private static PackageInfo sPackageInfo = null;
    private static boolean sHasInit = false;
    /**
     * Maps a dynamic process name to a real process of the package; only parseProcessMapping
     * creates it.
     */
    private static Map<String, String> sProcessMapping = null;

    static boolean isPluginMode() {
        return sInPluginMode;
    }

    /**
     * Synchronized and guarded by sHasInit, so later calls from any thread are ignored. Each
     * reflective lookup fails on its own: if getPluginInfo or getPackageInfo is absent or throws,
     * that field stays null, yet init still completes and enters plugin mode.
     */
    public synchronized static void init(Application app) {
        if (!sHasInit) {
            sApplication = app;
            sResources = sApplication.getResources();
            try {
                Class clazz = app.getClass();
                Method method = clazz.getMethod("getPluginInfo");
                sPluginInfo = (Map) method.invoke(sApplication);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Class clazz = app.getClass();
                Method method = clazz.getMethod("getPackageInfo");
                sPackageInfo = (PackageInfo) method.invoke(sApplication);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Must run after both reflective reads, because the mapping needs sPluginInfo for the
            // flag and process list and sPackageInfo for the component processes.
            if(isDynamicProxyEnable()) {
                parseProcessMapping();
            }
            sHasInit = true;
            sInPluginMode = true; // 只有走到这里才是插件模式
        }
    }

    public static Application getApplication() {
        return sApplication;
    }

    static Application getHostApplication() {
        return AgilePluginRuntime.getHostApplication(sApplication);
    }

    static Context getContext() {
        return sApplication;
    }

    static Resources getResources() {
        return sResources;
    }

    public static PackageInfo getPackageInfo() {
        return sPackageInfo;
    }

    static boolean isPluginOptStartUp() {
        if (sPluginInfo == null) return false;
        Object isOptStartup = sPluginInfo.get("is_opt_startup");
        // A missing key reads as false; a present value is cast to Boolean.
        return (isOptStartup == null) ? false : (Boolean) isOptStartup;
    }

    static boolean isThirdPlugin() {
        if (sPluginInfo == null) return false;
        Object isThirdPlugin = sPluginInfo.get("is_third_plugin");
        return (isThirdPlugin == null) ? false : (Boolean) isThirdPlugin;
    }

    public static boolean isDynamicProxyEnable() {
            if (sPluginInfo == null) return false;
            Object isDynamicProxyEnable = sPluginInfo.get("dynamic_proxy_enable");
            return (isDynamicProxyEnable == null) ? false : (Boolean) isDynamicProxyEnable;
    }

    private static Object getAgilePluginBridge() {
        if (sPluginInfo == null) return null;
        return sPluginInfo.get("agile_plugin_bridge");
    }

    /**
     * Returns an empty string, never null, when the map or the name is absent.
     */
    public static String getPluginName() {
        if (sPluginInfo == null) return "";
        Object name = sPluginInfo.get("agile_plugin_name");
        return (name == null) ? "" : (String) name;
    }

    static Object getPluginInfo(String key) {
        return sPluginInfo.get(key);
    }

    /**
     * Returns the mapped real process name, or the input unchanged when it has no mapping.
     * Requires that init ran with dynamic proxy enabled, since only then is sProcessMapping
     * created.
     */
    static String reviseProcessName(String processName) {
        String result = processName;
        if(sProcessMapping.containsKey(processName)) {
            Log.e("APlugin", "revise process: " + processName + ", to: " + sProcessMapping.get(processName));
            result = sProcessMapping.get(processName);
        }
        return result;
    }

    /**
     * Pairs the configured dynamic process names, by index, with the package's own non-default
     * processes. Example: activities in pkg:b and pkg:a, a service in pkg:a, default package pkg.
     * The deduplicated sorted list is [pkg:a, pkg:b], or [pkg, pkg:a, pkg:b] for a third-party
     * plugin. With dynamic_processes [d0, d1], d0 maps to pkg:a (or pkg).
     */
    private static void parseProcessMapping() {
        Log.e("APlugin", "parse process mapping process..");
        sProcessMapping = new HashMap<String, String>();
        try{
            List<String> sortedProcessList = new ArrayList<String>();
            // activities
            if(sPackageInfo.activities != null) {
                for(ActivityInfo  info : sPackageInfo.activities) {
                    // Skips components that run in the default process named after their package,
                    // and names already collected.
                    if(!TextUtils.isEmpty(info.processName) && !info.processName.equals(info.packageName)
                            && !sortedProcessList.contains(info.processName)) {
                        sortedProcessList.add(info.processName);
                    }
                }
            }
            // services
            if(sPackageInfo.services != null) {
                for(ServiceInfo info : sPackageInfo.services) {
                    if(!TextUtils.isEmpty(info.processName) && !info.processName.equals(info.packageName)
                            && !sortedProcessList.contains(info.processName)) {
                        sortedProcessList.add(info.processName);
                    }
                }
            }
            // providers
            if(sPackageInfo.providers != null) {
                for(ProviderInfo info : sPackageInfo.providers) {
                    if(!TextUtils.isEmpty(info.processName) && !info.processName.equals(info.packageName)
                            && !sortedProcessList.contains(info.processName)) {
                        sortedProcessList.add(info.processName);
                    }
                }
            }
            // receivers
            if(sPackageInfo.receivers != null) {
                for(ActivityInfo info : sPackageInfo.receivers) {
                    if(!TextUtils.isEmpty(info.processName) && !info.processName.equals(info.packageName)
                            && !sortedProcessList.contains(info.processName)) {
                        sortedProcessList.add(info.processName);
                    }
                }
            }

            // sort process name by dictionary order
            Collections.sort(sortedProcessList);

            // third party plugin pre-append packageName
            if(isThirdPlugin()) {
                // Inserted after sorting so that the package's default process takes index 0.
                sortedProcessList.add(0, sPackageInfo.packageName);
            }

            // parse process
            Object[] processes = (Object[]) sPluginInfo.get("dynamic_processes");
            if(processes != null) {
                // Stops at the shorter of the two lists, so the counts need not match; extra
                // entries on either side stay unmapped.
                for (int i = 0; i < processes.length && i < sortedProcessList.size(); ++i) {
                    sProcessMapping.put((String) processes[i], sortedProcessList.get(i));
                }
            }
        } catch (Exception e) {
            // Any exception, such as a null PackageInfo or a dynamic_processes value that is not
            // an array, keeps the entries mapped so far.
            e.printStackTrace();
        }
    }

    /**
     * Calls a public no-argument method by name, inherited ones included. A missing method or an
     * exception thrown inside it is logged and yields null, indistinguishable from a real null
     * return.
     */
    static Object invokeMethod(Object thisObj, String methodName) {
        Object result = null;
        try {
            Class clazz = thisObj.getClass();
            Method method = clazz.getMethod(methodName);
            result = method.invoke(thisObj);
        } catch (Exception e) {
            Log.e("APlugin", "invoke method: " + methodName + " fail, clazz is " + thisObj.getClass(), e);
        }
        return result;
    }

    /**
     * Same contract with arguments: parameterTypes selects the overload, and values must match it
     * in count and order.
     */
    static Object invokeMethod(Object thisObj, String methodName, Object[] values, Class<?>[] parameterTypes) {
        Object result = null;
        try {
            Class clazz = thisObj.getClass();
            Method method = clazz.getMethod(methodName, parameterTypes);
            result = method.invoke(thisObj, values);
        } catch (Exception e) {
            Log.e("APlugin", "invoke method: " + methodName + " fail, clazz is " + thisObj.getClass(), e);
        }
        return result;
    }

    static Object invokeStaticMethod(Class<?> clazz, String methodName) {
        Object result = null;
        try {
            Method method = clazz.getMethod(methodName);
            result = method.invoke(null);
        } catch (Exception e) {
            Log.e("APlugin", "invoke static method: " + methodName + " fail, clazz is " + clazz, e);
        }
        return result;
    }

    static Object invokeStaticMethod(Class<?> clazz, String methodName, Object[] values, Class<?>[] parameterTypes) {
        Object result = null;
        try {
            // With no values, the method is looked up without parameter types, so parameterTypes
            // is ignored here.
            if (values.length == 0) {
                Method method = clazz.getMethod(methodName);
                result = method.invoke(null);
            } else {
                Method method = clazz.getMethod(methodName, parameterTypes);
                result = method.invoke(null, values);
            }
        } catch (Exception e) {
            Log.e("APlugin", "invoke static method: " + methodName + " fail, clazz is " + clazz, e);
        }
        return result;
    }

    /**
     * Forwards a call to the host through the bridge object stored under agile_plugin_bridge. It
     * calls the bridge's declared invoke(String, Object[]), passing the method name and the
     * arguments as a single array. Returns null when there is no bridge or the call fails.
     */
    public static Object invokeHostMethod(String methodName, Object ... invokeArgs) {
        Object result = null;
        try {
            Object bridge = getAgilePluginBridge();
            if (bridge != null) {
                Class clazz = bridge.getClass();
                Method method = clazz.getDeclaredMethod("invoke", String.class, Object[].class);
                // getDeclaredMethod can return a non-public method, so access checks are disabled
                // before invoking.
                method.setAccessible(true);
                result = method.invoke(bridge, methodName, invokeArgs);
            }
        } catch (Exception e) {
            Log.e("APlugin", "invoke host method: " + methodName + " fail. ", e);
        }

        return result;
    }
}
