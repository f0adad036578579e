/*
 * Checks that a started plug-in application hears the host's activity lifecycle and low-memory
 * events, and that outside plug-in mode it stays a plain Application. It also checks that
 * AgilePluginRuntime answers from the plug-in info, the package info and the proxy–plug-in links,
 * and otherwise falls back to its argument, false or null. Every test begins with AgileHost.start
 * or reset, which clear Redirect's statics, so the tests do not depend on their order. The
 * recorder proxies all write into the shared seen list that the assertions compare against.
 */
package com.calbetra.agileplugin.component;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Application.ActivityLifecycleCallbacks;
import android.content.ComponentCallbacks;

import com.calbetra.agileplugin.AgileHost;
import com.youku.dynamic.PluginHost.Bridge;
import com.calbetra.agileplugin.AgileHost.PluginActivity;
import com.calbetra.agileplugin.AgileHost.ProxyActivity;
import com.calbetra.agileplugin.redirect.Redirect;
import com.calbetra.agileplugin.update.UpdateResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PluginAppRuntimeTest {

    /**
     * Robolectric's application, acting as the host that the plug-in app is attached to.
     */
    private final Application host = RuntimeEnvironment.getApplication();
    /**
     * Holds events in arrival order; JUnit creates a new instance for each test, so the list
     * starts empty every time.
     */
    private final List<String> seen = new ArrayList<>();

    /** A callbacks object of type that notes low memory and each created, resumed and destroyed event. */
    private <T> T recorder(Class<T> type) {
        // Every method returns null, which suits the void callbacks recorded here. A method
        // returning a primitive would throw on unboxing that null.
        return type.cast(Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getName().matches("onActivity(Created|Resumed|Destroyed)|onLowMemory")) {
                // Drops the "on" prefix and any "Activity", then adds the first argument if there
                // is one. For example, onActivityCreated(a, bundle) becomes "Created a", and
                // onLowMemory, called with null args, becomes "LowMemory".
                seen.add(method.getName().substring(2).replace("Activity", "") + (args == null ? "" : " " + args[0]));
            }
            return null;
        }));
    }

    @Test
    public void pluginAppStartsRedirectAndHearsHostEvents() {
        AgilePluginApplication app = AgileHost.start(new Bridge());
        app.registerActivityLifecycleCallbacks(recorder(ActivityLifecycleCallbacks.class));
        ActivityController<Activity> plain = Robolectric.buildActivity(Activity.class).setup();
        Activity plugin = Robolectric.buildActivity(PluginActivity.class).get();
        ActivityController<ProxyActivity> proxy = Robolectric.buildActivity(ProxyActivity.class);
        // The link must be in place before setup so that the lifecycle events of the proxy carry
        // the plug-in activity.
        proxy.get().plugin = plugin;
        proxy.setup();
        Robolectric.buildActivity(ProxyActivity.class).setup().destroy(); // runs no plug-in activity
        plain.destroy();
        proxy.destroy();

        // The proxy's own events appear only as the plug-in activity's, even though plugin itself
        // was never set up. The second proxy, which has no plug-in, adds nothing.
        assertEquals(asList("Created " + plain.get(), "Resumed " + plain.get(), "Created " + plugin,
                "Resumed " + plugin, "Destroyed " + plain.get(), "Destroyed " + plugin), seen);
        // Here Activity is the redirect class: in plug-in mode even a plain host activity reports
        // the plug-in app as its application.
        assertSame(app, com.calbetra.agileplugin.redirect.Activity.getApplication(plain.get()));
        app.registerComponentCallbacks(recorder(ComponentCallbacks.class));
        // Sent to the host, yet it reaches the callbacks registered on the plug-in app, as the
        // seventh entry after the six activity events.
        host.onLowMemory();
        assertEquals("LowMemory", seen.get(6));
    }

    @Test
    public void outsidePluginModeAppIsPlain() {
        // Without start, plug-in mode stays off and the new app gets no package or plug-in info.
        AgileHost.reset();
        AgilePluginApplication app = new AgilePluginApplication();
        AgileHost.attach(app);
        app.registerComponentCallbacks(recorder(ComponentCallbacks.class));
        host.onLowMemory();
        // Only the app's own call reaches its callbacks; the host's call is not passed on, so seen
        // ends with one entry.
        app.onLowMemory();

        assertNull(Redirect.getApplication());
        assertEquals(asList("LowMemory"), seen);
    }

    @Test
    public void runtimeAnswersFromPluginAppAndChecksUpdate() {
        Bridge bridge = new Bridge();
        // The extra pair is what makes isPluginOptStartUp true below.
        AgilePluginApplication app = AgileHost.start(bridge, "is_opt_startup", true);
        PluginActivity plugin = Robolectric.buildActivity(PluginActivity.class).get();
        ProxyActivity proxy = Robolectric.buildActivity(ProxyActivity.class).get();
        proxy.plugin = plugin;
        // Links are set both ways, because getPluginActivity reads the proxy and getRealActivity
        // reads the plug-in.
        plugin.real = proxy;

        assertTrue(AgilePluginRuntime.isPluginOptStartUp(app));
        assertEquals("game", AgilePluginRuntime.getPluginInfo(app, "agile_plugin_name"));
        assertSame(app.getPackageInfo(), AgilePluginRuntime.getPackageInfo(app));
        assertSame(host, AgilePluginRuntime.getHostApplication(app));
        assertSame(plugin, AgilePluginRuntime.getPluginActivity(proxy));
        assertSame(proxy, AgilePluginRuntime.getRealActivity(plugin));
        assertTrue(AgilePluginRuntime.isPluginActivity(plugin) && AgilePluginRuntime.isProxyActivity(proxy));
        assertFalse(AgilePluginRuntime.isPluginActivity(proxy) || AgilePluginRuntime.isProxyActivity(plugin));

        // The bridge answers with JSON that checkUpdate parses into an UpdateResult.
        bridge.answers.put("update_plugin", "{\"result\":1,\"version\":7,\"note\":\"new\"}");
        UpdateResult update = AgilePluginRuntime.checkUpdate();
        // checkUpdate asks the bridge with the plug-in name as its only argument.
        assertArrayEquals(new Object[]{"game"}, bridge.calls.get("update_plugin"));
        // version reads back as a Long, so the JSON number 7 must be compared as 7L.
        assertEquals(asList(1, 7L, "new"), fields(update));
    }

    @Test
    public void runtimeFallsBackWithoutMethodOrKey() {
        Bridge bridge = new Bridge();
        AgilePluginApplication app = AgileHost.start(bridge);
        Activity plain = Robolectric.buildActivity(Activity.class).get();

        // False both when the key is absent from the plug-in info and when asked of the host
        // application.
        assertFalse(AgilePluginRuntime.isPluginOptStartUp(app) || AgilePluginRuntime.isPluginOptStartUp(host));
        assertNull(AgilePluginRuntime.getPluginInfo(app, "is_opt_startup"));
        assertNull(AgilePluginRuntime.getPluginInfo(host, "agile_plugin_name"));
        assertNull(AgilePluginRuntime.getPackageInfo(host));
        // Where there is no plug-in information, the getters give back their own argument rather
        // than null.
        assertSame(host, AgilePluginRuntime.getHostApplication(host));
        assertSame(plain, AgilePluginRuntime.getPluginActivity(plain));
        assertSame(plain, AgilePluginRuntime.getRealActivity(plain));
        assertFalse(AgilePluginRuntime.isPluginActivity(plain) || AgilePluginRuntime.isProxyActivity(plain));

        // An empty answer and a non-JSON answer both give null.
        bridge.answers.put("update_plugin", "");
        assertNull(AgilePluginRuntime.checkUpdate());
        bridge.answers.put("update_plugin", "no update");
        assertNull(AgilePluginRuntime.checkUpdate());
        bridge.answers.put("update_plugin", "{}");
        // An empty object gives defaults: NO_UPDATE, version 0 and an empty note.
        assertEquals(asList(UpdateResult.NO_UPDATE, 0L, ""), fields(AgilePluginRuntime.checkUpdate()));
    }

    /**
     * Reads the fields by reflection by name, so renaming them in UpdateResult breaks this helper
     * at run time.
     */
    private static List<Object> fields(UpdateResult update) {
        return asList(ReflectionHelpers.getField(update, "result"), ReflectionHelpers.getField(update, "version"),
                ReflectionHelpers.getField(update, "note"));
    }
}
