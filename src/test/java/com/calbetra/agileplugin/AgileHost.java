/*
 * Builds a fake plug-in for Robolectric tests. start clears Redirect's static state, fills a
 * PackageInfo with three activities and one service, and merges the fixed name and bridge with the
 * caller's pairs into a plug-in info map. It then hands both, with the host application, to a new
 * AgilePluginApplication and attaches that app to the host's base context. Tests call reset on its
 * own to stay out of plug-in mode, and attach on its own to attach an application without plug-in
 * info. The two activity classes point at each other through public fields that tests set before
 * the activities are set up.
 */
package com.calbetra.agileplugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.calbetra.agileplugin.component.AgilePluginApplication;
import com.calbetra.agileplugin.redirect.Redirect;
import com.youku.dynamic.PluginHost.Bridge;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Does the host's part for the plug-in client library: Robolectric's application is the host; the
 * plug-in "game" of package PKG gets its package info, plug-in info and host, then is attached.
 */
public final class AgileHost {

    /**
     * Shared by the package info, every component name and every process name, so the process
     * names read PKG, PKG:a and PKG:b.
     */
    public static final String PKG = "com.calbetra.game";

    /** A plug-in activity (type 1) run by the proxy real; its resources are French, unlike the host's. */
    public static class PluginActivity extends Activity {
        /**
         * Set by the test; stays null unless a test links this activity to a proxy.
         */
        public Activity real;
        private Resources resources;

        public int getActivityType() {
            return 1;
        }

        public Activity getRealActivity() {
            return real;
        }

        @Override
        public Resources getResources() {
            // Built once and then cached. The configuration is copied from the activity's own and
            // its locale is switched to French, so string lookups give different text than the
            // proxy's; PluginComponentsTest relies on this to tell the two apart.
            if (resources == null) {
                Configuration config = new Configuration(super.getResources().getConfiguration());
                config.setLocale(Locale.FRENCH);
                resources = createConfigurationContext(config).getResources();
            }
            return resources;
        }
    }

    /** A proxy activity (type 2) of the host that runs plugin. */
    public static class ProxyActivity extends Activity {
        public Activity plugin;

        public int getActivityType() {
            return 2;
        }

        public Activity getPluginActivity() {
            return plugin;
        }
    }

    /** Puts Redirect back as before any plug-in start: its one-time init runs once per JVM. */
    public static void reset() {
        // The fields are looked up by name through reflection, so renaming any of them in Redirect
        // fails at run time, not at compile time.
        ReflectionHelpers.setStaticField(Redirect.class, "sHasInit", false);
        ReflectionHelpers.setStaticField(Redirect.class, "sInPluginMode", false);
        ReflectionHelpers.setStaticField(Redirect.class, "sApplication", null);
    }

    /**
     * Starts the plug-in with its name, the bridge and the other plug-in info given as key, value
     * pairs. Its activities run in PKG:b and PKG, its service in PKG:a.
     */
    public static AgilePluginApplication start(Bridge bridge, Object... info) {
        // Reset comes first so that Redirect's init runs again, even after an earlier test or an
        // earlier start within the same test.
        reset();
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = PKG;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = PKG;
        // Order matters: RedirectTest reads activities[1] as Main, the only activity in the main
        // process PKG.
        packageInfo.activities = new ActivityInfo[]{component(new ActivityInfo(), "Page", ":b"),
                component(new ActivityInfo(), "Main", ""), component(new ActivityInfo(), "Other", ":b")};
        packageInfo.services = new ServiceInfo[]{component(new ServiceInfo(), "Work", ":a")};
        Map<String, Object> pluginInfo = new HashMap<>();
        pluginInfo.put("agile_plugin_name", "game");
        pluginInfo.put("agile_plugin_bridge", bridge);
        // info must alternate String key and value. An odd count throws
        // ArrayIndexOutOfBoundsException, and a non-String key throws ClassCastException. Later
        // pairs overwrite earlier ones, including the name and bridge; for example, start(b,
        // "is_opt_startup", true) adds one entry beside the two fixed ones.
        for (int i = 0; i < info.length; i += 2) {
            pluginInfo.put((String) info[i], info[i + 1]);
        }
        // Package info, plug-in info and host are all set before attach, so they are in place when
        // attach runs.
        AgilePluginApplication app = new AgilePluginApplication();
        app.setPackageInfo(packageInfo);
        app.setPluginInfo(pluginInfo);
        app.setHostApplication(RuntimeEnvironment.getApplication());
        attach(app);
        return app;
    }

    /**
     * process is a suffix on PKG: "" gives the main process PKG and ":b" gives PKG:b. The name is
     * fully qualified, for example PKG + ".Main".
     */
    private static <T extends android.content.pm.ComponentInfo> T component(T info, String name, String process) {
        info.packageName = PKG;
        info.name = PKG + "." + name;
        info.processName = PKG + process;
        return info;
    }

    /** Attaches app to the host's base context, as the host does. */
    public static void attach(Application app) {
        // Application.attach is package-private in the framework, so it is reached by reflection
        // and given the same base context as the Robolectric application.
        ReflectionHelpers.callInstanceMethod(Application.class, app, "attach",
                ClassParameter.from(Context.class, RuntimeEnvironment.getApplication().getBaseContext()));
    }
}
