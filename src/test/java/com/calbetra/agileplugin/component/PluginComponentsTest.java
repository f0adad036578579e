/*
 * Checks the plug-in component bases. Fragments on a proxy take their activity, context,
 * resources, strings and inflater context from its plug-in activity, while on a plain activity
 * they keep their own. CompatPluginActivity passes calls to a real activity once in plug-in mode.
 * SuperPluginActivity.Super calls super-prefixed methods or falls back to false or null.
 * ComponentEventHandler runs each registered handler once, in the order added. Fragment checks go
 * through the underscore methods by reflection, and activities come from Robolectric controllers
 * that each test destroys itself.
 */
package com.calbetra.agileplugin.component;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbetra.agileplugin.AgileHost.PluginActivity;
import com.calbetra.agileplugin.AgileHost.ProxyActivity;
import com.calbetra.agileplugin.component.ComponentEventHandler.IEventHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PluginComponentsTest {

    /**
     * Records the context of the inflater passed in, so tests can see which activity inflation is
     * bound to.
     */
    public static class PluginFragment extends AgilePluginFragment {
        Context inflaterContext;

        @Override
        public View _onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            inflaterContext = inflater.getContext();
            return null;
        }
    }

    public static class PluginDialogFragment extends AgilePluginDialogFragment {
        Context inflaterContext;

        @Override
        public View _onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            inflaterContext = inflater.getContext();
            return null;
        }
    }

    /**
     * Switches into plug-in mode mid-test by setting the inherited fields directly, so one
     * activity can be checked both before and after.
     */
    public static class Compat extends CompatPluginActivity {
        void forwardTo(Activity real) {
            mIsPluginMode = true;
            mRealActivity = real;
        }
    }

    /**
     * A plain object with super-prefixed methods that Super can call. dispatchKeyEvent always
     * answers true and onCreateView returns its parent, so each result shows the call reached it.
     */
    public static class Target {
        public boolean superDispatchKeyEvent(KeyEvent event) {
            return true;
        }

        public View superOnCreateView(View parent, String name, Context context, AttributeSet attrs) {
            return parent;
        }
    }

    @Test
    public void fragmentsOnProxyUseItsPluginActivity() {
        ActivityController<ProxyActivity> proxy = Robolectric.buildActivity(ProxyActivity.class);
        Activity plugin = Robolectric.buildActivity(PluginActivity.class).get();
        // The plug-in must be linked before setup, while the proxy is not yet created.
        proxy.get().plugin = plugin;
        proxy.setup();
        PluginFragment fragment = new PluginFragment();
        PluginDialogFragment dialogFragment = new PluginDialogFragment();
        // commitNow adds both fragments at once, so their create-view methods have already run
        // when the assertions below are reached.
        proxy.get().getFragmentManager().beginTransaction().add(fragment, "f").add(dialogFragment, "d").commitNow();

        // Guards the checks that follow: the plug-in's French resources must give different text
        // from the proxy's, or assertFrom could not tell which activity answered.
        assertNotEquals(proxy.get().getString(android.R.string.cancel), plugin.getString(android.R.string.cancel));
        assertFrom(plugin, fragment);
        assertFrom(plugin, dialogFragment);
        assertSame(plugin, fragment.inflaterContext);
        assertSame(plugin, dialogFragment.inflaterContext);
        proxy.destroy();
    }

    @Test
    public void fragmentsOnPlainActivityAreTheirOwn() {
        // No plug-in link exists here, so every getter should answer with this activity itself.
        ActivityController<Activity> plain = Robolectric.buildActivity(Activity.class).setup();
        PluginFragment fragment = new PluginFragment();
        PluginDialogFragment dialogFragment = new PluginDialogFragment();
        plain.get().getFragmentManager().beginTransaction().add(fragment, "f").add(dialogFragment, "d").commitNow();

        assertFrom(plain.get(), fragment);
        assertFrom(plain.get(), dialogFragment);
        assertSame(plain.get(), fragment.inflaterContext);
        plain.destroy();
    }

    /** The fragment's activity, context, resources and strings are activity's. */
    private static void assertFrom(Activity activity, Fragment fragment) {
        // The underscore getters are called by name through reflection, so renaming them breaks
        // this helper at run time.
        assertSame(activity, ReflectionHelpers.callInstanceMethod(fragment, "_getActivity"));
        assertSame(activity, ReflectionHelpers.callInstanceMethod(fragment, "_getContext"));
        assertSame(activity.getResources(), ReflectionHelpers.callInstanceMethod(fragment, "_getResources"));
        assertEquals(activity.getString(android.R.string.cancel), ReflectionHelpers.callInstanceMethod(fragment,
                "_getString", ClassParameter.from(int.class, android.R.string.cancel)));
    }

    @Test
    public void compatActivityForwardsToRealActivityInPluginMode() {
        ActivityController<Activity> real = Robolectric.buildActivity(Activity.class).setup();
        Compat compat = Robolectric.buildActivity(Compat.class).setup().get();
        // Before forwardTo the intent goes to compat itself.
        compat.startActivity(new Intent("own"));
        compat.forwardTo(real.get());
        // After forwardTo the intent goes to the real activity.
        compat.startActivity(new Intent("forwarded"));
        assertFalse(compat.isDestroyed());
        real.destroy();

        // Destroying the real activity also destroys compat.
        assertTrue(compat.isDestroyed());
        assertEquals("forwarded", shadowOf(real.get()).getNextStartedActivity().getAction());
        assertEquals("own", shadowOf(compat).getNextStartedActivity().getAction());
        // compat started only "own"; the forwarded intent never reached it.
        assertNull(shadowOf(compat).getNextStartedActivity());
    }

    @Test
    public void superCallsTargetsSuperMethodsOrGivesFalseOrNull() {
        Target target = new Target();
        View view = new View(Robolectric.buildActivity(Activity.class).get());
        KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER);

        assertTrue(SuperPluginActivity.Super.dispatchKeyEvent(target, key));
        assertSame(view, SuperPluginActivity.Super.onCreateView(target, view, "View", view.getContext(), null));
        Object none = new Object();
        // An object without the super-prefixed methods gives false instead of throwing.
        assertFalse(SuperPluginActivity.Super.dispatchKeyEvent(none, key));
        assertNull(SuperPluginActivity.Super.onCreateView(none, view, "View", view.getContext(), null));
    }

    @Test
    public void eventHandlersRunInOrderOnceAndNotAfterRemovalEvenBySelf() {
        List<String> ran = new ArrayList<>();
        IEventHandler first = event -> ran.add("first " + event.eventCode);
        IEventHandler second = event -> ran.add("second " + event.eventCode);
        IEventHandler once = new IEventHandler() {
            @Override
            public void onEvent(ComponentEvent event) {
                ran.add("once " + event.eventCode);
                ComponentEventHandler.removeEventHandler(this);
            }
        };
        // null is added without error and never runs.
        ComponentEventHandler.addEventHandler(null);
        ComponentEventHandler.addEventHandler(once);
        ComponentEventHandler.addEventHandler(first);
        ComponentEventHandler.addEventHandler(second);
        // first is added twice but runs only once per dispatch.
        ComponentEventHandler.addEventHandler(first);
        // once removes itself during this dispatch, and first and second still run after it.
        ComponentEventHandler.dispatchEvent(ComponentEvent.create(ComponentEvent.ACTIVITY_KEY_EVENT, null));
        ComponentEventHandler.removeEventHandler(first);
        ComponentEventHandler.dispatchEvent(ComponentEvent.create(ComponentEvent.ACTIVITY_TOUCH_EVENT, null));
        // Handlers are registered through static methods, so second is removed too, leaving none
        // behind for later tests.
        ComponentEventHandler.removeEventHandler(second);

        // Codes 1 and 2 come from the key and touch events, and "once" does not run for the second
        // event.
        assertEquals(asList("once 1", "first 1", "second 1", "second 2"), ran);
    }
}
