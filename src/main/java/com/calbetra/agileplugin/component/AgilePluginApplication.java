/*
 * Lets an Application run either standalone or as a plugin inside a host app. Plugin mode is
 * switched on by setPackageInfo, setPluginInfo or setHostApplication. Once it is on,
 * attachBaseContext starts Redirect, component callbacks are sent to the host Application, and
 * activity lifecycle callbacks are kept in a local list. setHostApplication registers one listener
 * on the host, and that listener sends each host activity event through callLifeCycle to the local
 * list. The order of calls matters: setPackageInfo must come before setPluginInfo, a setter must
 * run before attachBaseContext, and setHostApplication must run before any component callback is
 * registered.
 */
package com.calbetra.agileplugin.component;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.calbetra.agileplugin.redirect.Redirect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AgilePluginApplication extends Application {

    /** PackageInfo：记录插件的包信息 */
    private PackageInfo mPackageInfo;

    /** pluginInfo：记录插件的各种信息，如 是否优化启动 is_opt_startup */
    private Map<String, Object> mPluginInfo;

    /** 是否为插件模式 */
    private boolean mIsPluginMode = false;

    /** hostApplication: 保存宿主的Application对象 */
    private Application mHostApplication;

    /**
     * Replaces the plugin info map with a new empty one, so any entries added earlier are lost;
     * call this before setPluginInfo.
     */
    public void setPackageInfo(PackageInfo packageInfo) {
        mPackageInfo = packageInfo;
        mPluginInfo = new HashMap<String, Object>();
        mIsPluginMode = true;
    }

    /**
     * Merges the entries into the map, and a duplicate key overwrites the old value. If
     * setPackageInfo has not run, the map is null and the entries are dropped, but plugin mode is
     * still turned on.
     */
    public void setPluginInfo(Map<String, Object> extendInfo) {
        if (mPluginInfo != null) {
            mPluginInfo.putAll(extendInfo);
        }
        mIsPluginMode = true;
    }

    /**
     * 是否为插件模式
     */
    public boolean isPluginMode() {
        return mIsPluginMode;
    }

    /**
     * 获取插件的包信息
     */
    public PackageInfo getPackageInfo() {
        return mPackageInfo;
    }

    /**
     * 获取插件信息
     */
    public Map<String, Object> getPluginInfo() {
        // Returns the field itself, so callers see and can change the live map. It is null until
        // setPackageInfo runs. AgilePluginRuntime reads keys such as is_opt_startup from it by
        // reflection.
        return mPluginInfo;
    }

    /**
     * Callbacks registered in plugin mode are kept here instead of on the framework; every access
     * synchronizes on the list itself.
     */
    private final ArrayList<ActivityLifecycleCallbacks> mActivityLifecycleCallbacks =
            new ArrayList<ActivityLifecycleCallbacks>();

    /**
     * Each code only selects which callback method the switch in callLifeCycle invokes.
     */
    private static final int MSG_LIFE_CYCLE_CREATED = 1001;
    private static final int MSG_LIFE_CYCLE_STARTED = 1002;
    private static final int MSG_LIFE_CYCLE_RESUMED = 1003;
    private static final int MSG_LIFE_CYCLE_PAUSED = 1004;
    private static final int MSG_LIFE_CYCLE_STOPPED = 1005;
    private static final int MSG_LIFE_CYCLE_SAVE_INSTANCE = 1006;
    private static final int MSG_LIFE_CYCLE_DESTROYED = 1007;

    /**
     * Activities that are not proxies, including the host's own, pass through unchanged, so local
     * callbacks also see them. A proxy is swapped for its plugin activity, and if that activity is
     * not of plugin type the event is dropped.
     */
    private void callLifeCycle(Activity activity, int messageCode, Bundle bundle) {
        if (AgilePluginRuntime.isProxyActivity(activity)) {
            // 这里简单处理，插件的Activity生命周期，应该用它的真实Activity
            activity = AgilePluginRuntime.getPluginActivity(activity);
            if (!AgilePluginRuntime.isPluginActivity(activity)) {
                return;
            }
        }
        ArrayList<ActivityLifecycleCallbacks> callbacks;
        // Copies the list under the lock and dispatches from the copy. A callback can then
        // register or unregister during dispatch without a ConcurrentModificationException, and
        // the lock is not held while calling out.
        synchronized (mActivityLifecycleCallbacks) {
            callbacks = new ArrayList<ActivityLifecycleCallbacks>(mActivityLifecycleCallbacks.size());
            callbacks.addAll(mActivityLifecycleCallbacks);
        }
        // An unknown code matches no case and nothing is called.
        switch (messageCode) {
            case MSG_LIFE_CYCLE_CREATED:
                for (ActivityLifecycleCallbacks lifecycleCallback : callbacks) {
                    lifecycleCallback.onActivityCreated(activity, bundle);
                }
                break;
            case MSG_LIFE_CYCLE_STARTED:
                for (ActivityLifecycleCallbacks lifecycleCallback : callbacks) {
                    lifecycleCallback.onActivityStarted(activity);
                }
                break;
            case MSG_LIFE_CYCLE_RESUMED:
                for (ActivityLifecycleCallbacks lifecycleCallback : callbacks) {
                    lifecycleCallback.onActivityResumed(activity);
                }
                break;
            case MSG_LIFE_CYCLE_PAUSED:
                for (ActivityLifecycleCallbacks lifecycleCallback : callbacks) {
                    lifecycleCallback.onActivityPaused(activity);
                }
                break;
            case MSG_LIFE_CYCLE_STOPPED:
                for (ActivityLifecycleCallbacks lifecycleCallback : callbacks) {
                    lifecycleCallback.onActivityStopped(activity);
                }
                break;
            case MSG_LIFE_CYCLE_SAVE_INSTANCE:
                for (ActivityLifecycleCallbacks lifecycleCallback : callbacks) {
                    lifecycleCallback.onActivitySaveInstanceState(activity, bundle);
                }
                break;
            case MSG_LIFE_CYCLE_DESTROYED:
                for (ActivityLifecycleCallbacks lifecycleCallback : callbacks) {
                    lifecycleCallback.onActivityDestroyed(activity);
                }
                break;
        }
    }

    /**
     * 设置插件的宿主Application
     */
    public void setHostApplication(Application application) {
        mHostApplication = application;
        mIsPluginMode = true;
        // Every call registers a new listener, so calling this twice delivers each event twice.
        // The application passed in must not be null.
        mHostApplication.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                callLifeCycle(activity, MSG_LIFE_CYCLE_CREATED, savedInstanceState);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                callLifeCycle(activity, MSG_LIFE_CYCLE_STARTED, null);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                callLifeCycle(activity, MSG_LIFE_CYCLE_RESUMED, null);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                callLifeCycle(activity, MSG_LIFE_CYCLE_PAUSED, null);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                callLifeCycle(activity, MSG_LIFE_CYCLE_STOPPED, null);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                callLifeCycle(activity, MSG_LIFE_CYCLE_SAVE_INSTANCE, outState);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                callLifeCycle(activity, MSG_LIFE_CYCLE_DESTROYED, null);
            }
        });
    }

    /**
     * 获取插件的宿主Application
     */
    public Application getHostApplication() {
        return mHostApplication;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Redirect.init runs only if a setter already enabled plugin mode before the framework
        // attached the base context.
        if (mIsPluginMode) {
            // 如果是插件模式，初始化插件重定向框架
            Redirect.init(this);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void registerComponentCallbacks(ComponentCallbacks callback) {
        // In plugin mode this needs setHostApplication to have run first, otherwise
        // mHostApplication is null.
        if (!mIsPluginMode) {
            super.registerComponentCallbacks(callback);
        } else {
            mHostApplication.registerComponentCallbacks(callback);
        }
    }

    @Override
    public Context getApplicationContext() {
        // Returns this object rather than the base context's application, so callers reach this
        // instance and its plugin info.
        return this;
    }

    @Override
    public void unregisterComponentCallbacks(ComponentCallbacks callback) {
        if (!mIsPluginMode) {
            super.unregisterComponentCallbacks(callback);
        } else {
            mHostApplication.unregisterComponentCallbacks(callback);
        }
    }

    @Override
    public void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
        if (!mIsPluginMode) {
            super.registerActivityLifecycleCallbacks(callback);
        } else {
            // These callbacks are invoked later by callLifeCycle, from the listener registered on
            // the host.
            synchronized (mActivityLifecycleCallbacks) {
                mActivityLifecycleCallbacks.add(callback);
            }
        }
    }

    @Override
    public void unregisterActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
        if (!mIsPluginMode) {
            super.unregisterActivityLifecycleCallbacks(callback);
        } else {
            synchronized (mActivityLifecycleCallbacks) {
                // ArrayList.remove drops only the first equal entry, so a callback registered
                // twice must be unregistered twice.
                mActivityLifecycleCallbacks.remove(callback);
            }
        }
    }
}
