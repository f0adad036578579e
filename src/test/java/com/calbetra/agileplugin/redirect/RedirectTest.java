/*
 * Checks the redirect classes of this package, which take the place of framework calls in plug-in
 * code. Because same-package classes shadow java.lang, Class, ActivityManager, PackageManager,
 * ContentResolver, Toast, PendingIntent, Window, Fragment and the log classes here all mean the
 * redirect versions, whose results are compared with the host's. Each test starts a plug-in first,
 * or resets, since the redirects behave differently in plug-in mode. The bridge records each call
 * and returns answers set by the test.
 */
package com.calbetra.agileplugin.redirect;

import static com.calbetra.agileplugin.AgileHost.PKG;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.calbetra.agileplugin.AgileHost;
import com.youku.dynamic.DynamicActivity;
import com.youku.dynamic.PluginHost.Bridge;
import com.calbetra.agileplugin.component.AgilePluginApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RedirectTest {

    /**
     * Named with a trailing mark so its name can be checked under opt startup.
     */
    public static class Page_ extends android.app.Activity {
    }

    /**
     * A non-activity class with the same mark, whose names the redirect leaves unchanged.
     */
    public static class Helper_ {
    }

    /** A fragment whose _ getters answer with marks of their own. */
    public static class MarkedFragment extends android.app.DialogFragment {
        /**
         * Created with new and never attached; the test compares only its identity.
         */
        final android.app.Activity activity = new android.app.Activity();

        public android.app.Activity _getActivity() {
            return activity;
        }

        public String _getString(int resId, Object... formatArgs) {
            // Joins the id and the first argument, for example (7, "x") gives "7 x", which shows
            // the call reached this method.
            return resId + " " + formatArgs[0];
        }
    }

    private final Application host = RuntimeEnvironment.getApplication();
    private final Bridge bridge = new Bridge();

    @Test
    public void componentNamesDropTrailingMarkUnderOptStartUp() {
        AgileHost.start(bridge, "is_opt_startup", true);
        String page = Page_.class.getName();

        // Under opt startup the trailing underscore is dropped, so "…RedirectTest$Page_" becomes
        // "…RedirectTest$Page", with a simple name of "Page".
        assertEquals(page.substring(0, page.length() - 1), Class.getName(Page_.class));
        assertEquals("Page", Class.getSimpleName(Page_.class));
        assertEquals(Helper_.class.getName(), Class.getName(Helper_.class));
        assertEquals("Helper_", Class.getSimpleName(Helper_.class));
        // Starting again without the key turns opt startup off, and the names keep their mark.
        AgileHost.start(bridge);
        assertEquals(page, Class.getName(Page_.class));
        assertEquals("Page_", Class.getSimpleName(Page_.class));
    }

    @Test
    public void runningProcessesRenamedByDynamicProcesses() {
        String[] dynamic = {"host:p0", "host:p1", "host:p2", "host:p3"};
        AgileHost.start(bridge, "dynamic_proxy_enable", true, "is_third_plugin", true, "dynamic_processes", dynamic);
        // With is_third_plugin, host:p0 becomes PKG and host:p2 becomes PKG:b, while host:p3 and
        // "other" stay as they are.
        assertEquals(asList(PKG, PKG + ":b", "host:p3", "other"), runningProcesses("host:p0", "host:p2", "host:p3", "other"));
        AgileHost.start(bridge, "dynamic_proxy_enable", true, "dynamic_processes", dynamic);
        // Without is_third_plugin, host:p0 becomes PKG:a and host:p1 becomes PKG:b, while host:p2
        // stays as it is.
        assertEquals(asList(PKG + ":a", PKG + ":b", "host:p2"), runningProcesses("host:p0", "host:p1", "host:p2"));
        AgileHost.start(bridge, "dynamic_processes", dynamic);
        // Without dynamic_proxy_enable, no name is changed.
        assertEquals(asList("host:p0"), runningProcesses("host:p0"));
    }

    private List<String> runningProcesses(String... names) {
        android.app.ActivityManager am = host.getSystemService(android.app.ActivityManager.class);
        List<RunningAppProcessInfo> running = new ArrayList<>();
        for (String name : names) {
            // Pids are 1, 2, 3… in the order given, and the result keeps that order.
            running.add(new RunningAppProcessInfo(name, running.size() + 1, new String[0]));
        }
        shadowOf(am).setProcesses(running);
        List<String> result = new ArrayList<>();
        for (RunningAppProcessInfo info : ActivityManager.getRunningAppProcesses(am)) {
            result.add(info.processName);
        }
        return result;
    }

    @Test
    public void packageManagerAnswersForPluginPackage() throws Exception {
        PackageInfo own = AgileHost.start(bridge).getPackageInfo();
        android.content.pm.PackageManager pm = host.getPackageManager();

        // For PKG, the plug-in's own PackageInfo instance is returned.
        assertSame(own, PackageManager.getPackageInfo(pm, PKG, android.content.pm.PackageManager.GET_ACTIVITIES));
        assertSame(own.applicationInfo, PackageManager.getApplicationInfo(pm, PKG, 0));
        assertSame(own.activities[1], PackageManager.getActivityInfo(pm, new ComponentName(PKG, PKG + ".Main"), 0));
        // Other packages fall through to the real package manager, which knows the host and throws
        // NameNotFoundException for anything else.
        assertEquals(host.getPackageName(), PackageManager.getPackageInfo(pm, host.getPackageName(), 0).packageName);
        assertThrows(android.content.pm.PackageManager.NameNotFoundException.class,
                () -> PackageManager.getApplicationInfo(pm, "com.other", 0));
        // With the plug-in's activities cleared, a host component lookup still gives
        // DynamicActivity's info.
        own.activities = null;
        assertEquals(DynamicActivity.class.getName(), PackageManager.getActivityInfo(pm,
                new ComponentName(host, DynamicActivity.class), 0).name);
    }

    @Test
    public void contentResolverConvertsUrisThroughHost() {
        AgileHost.start(bridge);
        android.content.ContentResolver resolver = host.getContentResolver();
        Uri uri = Uri.parse("content://game.provider/items");
        Uri converted = Uri.parse("content://host.provider/game/items");
        bridge.answers.put("content_resolver_uri_convert", converted);
        // The first notification goes to the URI the bridge converted. Once the answers are
        // cleared, the second notification uses the original URI.
        ContentResolver.notifyChange(resolver, uri, null);
        bridge.answers.clear();
        ContentResolver.notifyChange(resolver, uri, null);

        // The bridge is asked with the plug-in name and the original URI.
        assertArrayEquals(new Object[]{"game", uri}, bridge.calls.get("content_resolver_uri_convert"));
        assertEquals(converted, shadowOf(resolver).getNotifiedUris().get(0).uri);
        assertEquals(uri, shadowOf(resolver).getNotifiedUris().get(1).uri);
    }

    @Test
    public void contentResolverOpensResourceAndFileStreams() throws Exception {
        AgileHost.start(bridge);
        android.content.ContentResolver resolver = host.getContentResolver();
        int icon = com.youku.dynamic.R.drawable.icon_vip;
        byte[] bytes = host.getResources().openRawResource(icon).readAllBytes();
        File file = File.createTempFile("game", ".txt");
        Files.write(file.toPath(), "saved".getBytes());

        // The host's resource by type and name, and the plug-in package's resource by numeric id,
        // both give the same bytes as the raw resource.
        assertArrayEquals(bytes, ContentResolver.openInputStream(resolver,
                Uri.parse("android.resource://" + host.getPackageName() + "/drawable/icon_vip")).readAllBytes());
        assertArrayEquals(bytes, ContentResolver.openInputStream(resolver,
                Uri.parse("android.resource://" + PKG + "/" + icon)).readAllBytes());
        assertEquals("saved", new String(ContentResolver.openInputStream(resolver, Uri.fromFile(file)).readAllBytes()));
        // An unknown package, or a path with three segments, throws FileNotFoundException.
        for (String bad : new String[]{"android.resource://com.other/1", "android.resource://" + PKG + "/a/b/c"}) {
            assertThrows(bad, FileNotFoundException.class, () -> ContentResolver.openInputStream(resolver, Uri.parse(bad)));
        }
        file.delete();
    }

    @Test
    public void toastPendingIntentAndWindowUseHostOrPlugin() {
        AgilePluginApplication app = AgileHost.start(bridge);
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();

        // The toast and the pending intent keep the host application as their context, even though
        // they were made with an activity.
        assertSame(host, ReflectionHelpers.getField(Toast.makeText(activity, "hi", 0), "mContext"));
        assertSame(host, shadowOf(PendingIntent.getBroadcast(activity, 1, new Intent("a"), android.app.PendingIntent.FLAG_IMMUTABLE)).getSavedContext());
        // The layout is inflated with the plug-in app's context, so its views report the app and
        // not the activity.
        Window.setContentView(activity.getWindow(), android.R.layout.simple_list_item_1);
        assertSame(app, activity.findViewById(android.R.id.text1).getContext());
    }

    @Test
    public void fragmentGettersCallUnderscoreMethodsInPluginMode() {
        MarkedFragment fragment = new MarkedFragment();
        AgileHost.reset();
        // After reset, plug-in mode is off and the real getActivity answers null, because the
        // fragment was never added.
        assertNull(Fragment.getActivity(fragment));
        AgileHost.start(bridge);

        assertSame(fragment.activity, Fragment.getActivity(fragment));
        assertSame(fragment.activity, DialogFragment.getActivity(fragment));
        // In plug-in mode both redirects call the underscore methods, so the marked answers come
        // back.
        assertEquals("7 x", Fragment.getString(fragment, 7, "x"));
        assertEquals("7 x", DialogFragment.getString(fragment, 7, "x"));
    }

    @Test
    public void logsGoUnderAPlugin() {
        LogUtil.i("Game", "one");
        LogUtil.e("Game", "two");
        LogUtil.d("Game", "three");
        MiguLog.logError("four", "Game");
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("APlugin")) {
            messages.add(item.type + " " + item.msg);
        }

        // Every line goes under the tag APlugin. Types 4, 6 and 3 are Log.INFO, ERROR and DEBUG.
        // LogUtil prefixes "TYGAME: tag : ", while logError puts the message before the tag.
        assertEquals(asList("4 TYGAME: Game : one", "6 TYGAME: Game : two", "3 TYGAME: Game : three", "6 four : Game"), messages);
    }
}
