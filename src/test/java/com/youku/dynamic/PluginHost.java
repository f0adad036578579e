/*
 * Sets up the plug-in as a host would in Robolectric tests and provides a polling wait.
 * startPlugin sets the host's version code and clears the shared maps of the three general
 * factories. It then builds package info and a plug-in info map carrying the Bridge, hands them to
 * a new PluginApplication, attaches it to AgileHost, and only then calls onCreate. await runs the
 * main looper between checks, so posted work is executed while background replies have time to
 * arrive.
 */
package com.youku.dynamic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.calbetra.agileplugin.AgileHost;
import com.youku.raptor.framework.model.factory.ComponentFactory;
import com.youku.raptor.framework.model.factory.ItemFactory;
import com.youku.raptor.framework.model.factory.NodeParserFactory;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Does the host app's part in tests: Robolectric's application is the host; the plug-in app gets
 * its package info, plug-in info and host before it is attached, then is created.
 */
public final class PluginHost {

    /** The host bridge: answers invoke(method, args) from a map of method names to answers. */
    public static class Bridge {
        /**
         * Tests fill this with answers keyed by method name; a method with no entry gets null.
         */
        public final Map<String, Object> answers = new HashMap<>();
        /**
         * Holds only the last arguments of each method, since a repeated call overwrites the
         * earlier entry.
         */
        public final Map<String, Object[]> calls = new HashMap<>();

        private Object invoke(String method, Object[] args) {
            calls.put(method, args);
            return answers.get(method);
        }
    }

    public static PluginApplication startPlugin(int hostVersionCode, Bridge bridge) {
        Application host = RuntimeEnvironment.getApplication();
        // Robolectric's package manager reports this version code for the host, and
        // AppEnvProxy.getVersionCode reads it back; the factory maps are emptied next so
        // registrations from earlier starts do not remain.
        shadowOf(host.getPackageManager()).getInternalMutablePackageInfo(host.getPackageName()).versionCode = hostVersionCode;
        ((Map<?, ?>) ReflectionHelpers.getField(ItemFactory.getGeneralFactory(), "mCreators")).clear();
        ((Map<?, ?>) ReflectionHelpers.getField(ComponentFactory.getGeneralFactory(), "mCreators")).clear();
        ((Map<?, ?>) ReflectionHelpers.getField(NodeParserFactory.getGeneralFactory(), "mParsers")).clear();

        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = "com.youku.dynamic";
        // PluginApplicationTest expects this 42 as plugin_ver in the usage report.
        packageInfo.versionCode = 42;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = packageInfo.packageName;
        Map<String, Object> pluginInfo = new HashMap<>();
        pluginInfo.put("agile_plugin_name", "uidynamic");
        pluginInfo.put("agile_plugin_bridge", bridge);

        // All three setters run before attach and onCreate, so start-up already sees the package
        // info, the plug-in info and the host.
        PluginApplication plugin = new PluginApplication();
        plugin.setPackageInfo(packageInfo);
        plugin.setPluginInfo(pluginInfo);
        plugin.setHostApplication(host);
        AgileHost.attach(plugin);
        plugin.onCreate();
        return plugin;
    }

    /** Runs the main looper until the condition holds, waiting for other threads in between. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Gives up after 15 s with an AssertionError.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling before each check lets results that were posted to the main looper become
            // visible to the condition.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The 20 ms sleep gives other threads time to post their work before the next idle.
            Thread.sleep(20);
        }
    }
}
