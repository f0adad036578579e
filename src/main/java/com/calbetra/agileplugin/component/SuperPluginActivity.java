/*
 * Lets code ask any object to run its public "superXxx" methods (the activity's parent-level
 * handling of lifecycle, input and window calls) by naming them through reflection. Each static
 * helper in Super looks up a fixed method name and parameter list on the runtime class of which,
 * invokes it with the arguments it was given, and returns the result. Every failure is printed and
 * swallowed: a missing method, a null target, an exception thrown by the target, or a result of
 * the wrong type. Such a failure yields false for boolean helpers, null for onCreateView, and
 * nothing for void helpers. Nothing is cached, so each call repeats the lookup.
 */
package com.calbetra.agileplugin.component;

import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import java.lang.reflect.Method;

/**
 * Adds no members of its own; the plugin-mode forwarding is inherited from CompatPluginActivity,
 * and the nested helper supplies reflective calls.
 */
public class SuperPluginActivity extends CompatPluginActivity{

    // Calls the matching public "superXxx" method on the target object via reflection.
    static class Super {

        // override Activity.onRestoreInstanceState
        static void onRestoreInstanceState(Object which, Bundle savedInstanceState) {
            try {
                // getMethod sees only public methods, inherited ones included, with exactly these
                // parameter types, so a protected target or one taking another type raises
                // NoSuchMethodException. A null which makes getClass throw NullPointerException;
                // both exceptions land in the catch.
                Method call = which.getClass().getMethod("superOnRestoreInstanceState",
                        Bundle.class);
                // invoke wraps any exception thrown inside the target in
                // InvocationTargetException, so errors raised by the target also end in the catch
                // instead of reaching the caller.
                call.invoke(which, savedInstanceState);
            } catch (Exception e) {
                // The failure is only printed, so the caller cannot tell whether the target method
                // ran.
                e.printStackTrace();
            }
        }
        
        static void showLoadingView(Object which) {
            try {
                // Unlike the other helpers, this one looks up the plain name, with no "super"
                // prefix, as a public no-argument method.
                Method call = which.getClass().getMethod("showLoadingView");
                call.invoke(which);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // override Activity.onCreate
        @SuppressWarnings("unused")
        static void onCreate(Object which, Bundle savedInstanceState) {
            try {
                // The lookup is repeated on every call with no cache, so each lifecycle step pays
                // for a reflective search of the class.
                Method call = which.getClass().getMethod("superOnCreate", Bundle.class);
                call.invoke(which, savedInstanceState);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        // override Activity.onPostCreate 
        static void onPostCreate(Object which, Bundle savedInstanceState) {
            try {
                // Same lookup-and-invoke pattern as onCreate; a target without
                // superOnPostCreate(Bundle) just prints a NoSuchMethodException.
                Method call = which.getClass().getMethod("superOnPostCreate", Bundle.class);
                call.invoke(which, savedInstanceState);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // override Activity.onStart
        @SuppressWarnings("unused")
        static void onStart(Object which) {
            try {
                // A no-argument getMethod only matches superOnStart(); an overload that takes
                // parameters is not found.
                Method call = which.getClass().getMethod("superOnStart");
                call.invoke(which);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // override Activity.onRestart
        @SuppressWarnings("unused")
        static void onRestart(Object which) {
            try {
                Method call = which.getClass().getMethod("superOnRestart");
                call.invoke(which);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // override Activity.onResume
        @SuppressWarnings("unused")
        static void onResume(Object which) {
            try {
                Method call = which.getClass().getMethod("superOnResume");
                call.invoke(which);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // override Activity.onPostResume
        @SuppressWarnings("unused")
        static void onPostResume(Object which) {
            try {
                Method call = which.getClass().getMethod("superOnPostResume");
                call.invoke(which);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // override Activity.onPause
        @SuppressWarnings("unused")
        static void onPause(Object which) {
            try {
                Method call = which.getClass().getMethod("superOnPause");
                call.invoke(which);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // override Activity.onStop
        @SuppressWarnings("unused")
        static void onStop(Object which) {
            try {
                Method call = which.getClass().getMethod("superOnStop");
                // The lifecycle helpers above and below all share this shape: a fixed name plus
                // the platform callback's own parameters.
                call.invoke(which);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // override Activity.onDestroy
        @SuppressWarnings("unused")
        static void onDestroy(Object which) {
            try {
                Method call = which.getClass().getMethod("superOnDestroy");
                call.invoke(which);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // override Activity.onSaveInstanceState
        @SuppressWarnings("unused")
        static void onSaveInstanceState(Object which, Bundle savedInstanceState) {
            try {
                // Activity fills the same Bundle instance, so anything the target writes into it
                // is visible to the caller after this returns.
                Method call = which.getClass().getMethod("superOnSaveInstanceState",
                        Bundle.class);
                call.invoke(which, savedInstanceState);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // override Activity.onConfigurationChanged
        @SuppressWarnings("unused")
        static void onConfigurationChanged(Object which, Configuration newConfig) {
            try {
                // The parameter type must be Configuration exactly as declared on the target;
                // getMethod does not match a subclass parameter.
                Method call = which.getClass().getMethod("superOnConfigurationChanged",
                        Configuration.class);
                call.invoke(which, newConfig);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // override Activity.onLowMemory
        @SuppressWarnings("unused")
        static void onLowMemory(Object which) {
            try {
                Method call = which.getClass().getMethod("superOnLowMemory");
                call.invoke(which);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // override Activity.onTrimMemory
        @SuppressWarnings("unused")
        static void onTrimMemory(Object which, int level) {
            try {
                // The lookup uses the primitive int.class, so only superOnTrimMemory(int) matches.
                // invoke boxes level to Integer and unboxes it again for the target. For example,
                // a level of 20 reaches the target as the int 20.
                Method call = which.getClass().getMethod("superOnTrimMemory", int.class);
                call.invoke(which, level);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // override Activity.onAttachFragment
        static void onAttachFragment(Object which,Fragment fragment){
            try {
                // Takes the platform Fragment class, so a target whose method expects a
                // support-library fragment type is not found.
                Method call = which.getClass().getMethod("superOnAttachFragment",Fragment.class);
                call.invoke(which,fragment);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        static void onWindowAttributesChanged(Object which,WindowManager.LayoutParams params){
            try {
                // The nested LayoutParams class is named through its outer class, which matches
                // WindowManager.LayoutParams on the target.
                Method call = which.getClass().getMethod("superOnWindowAttributesChanged",WindowManager.LayoutParams.class);
                call.invoke(which,params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        

        // override LayoutInflaterFactory.onCreateView
        @SuppressWarnings("unused")
        static View onCreateView(Object which, View parent, String name, Context context,
                AttributeSet attrs) {
            try {
                Method call = which.getClass().getMethod("superOnCreateView",
                        View.class, String.class, Context.class, AttributeSet.class);
                // The result is cast to View. A non-View result throws ClassCastException, which
                // is caught, and the helper returns null.
                return (View) call.invoke(which, parent, name, context, attrs);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached only when the lookup, the invocation or the cast failed, so null here means
            // failure as well as "no view created".
            return null;
        }

        // override Activity.dispatchKeyEvent
        static boolean dispatchKeyEvent(Object which, KeyEvent event) {
            try {
                Method call = which.getClass().getMethod("superDispatchKeyEvent", KeyEvent.class);
                // invoke returns an Object that is cast to Boolean and unboxed. If the target
                // returns true, the Boolean TRUE unboxes to true. If the target returns null or is
                // void, unboxing throws NullPointerException, and the helper returns false.
                return (Boolean) call.invoke(which, event);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // false is the Activity convention for "event not consumed", so a failed reflective
            // call lets the event keep propagating.
            return false;
        }
        
        // override Activity.dispatchKeyShortcutEvent
        static boolean dispatchKeyShortcutEvent(Object which, KeyEvent event){
            try {
                Method call = which.getClass().getMethod("superDispatchKeyShortcutEvent", KeyEvent.class);
                return (Boolean) call.invoke(which, event);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
        
        static boolean dispatchTouchEvent(Object which, MotionEvent event){
            try {
                Method call = which.getClass().getMethod("superDispatchTouchEvent", MotionEvent.class);
                // Touch events follow the same Boolean-unboxing path as key events, and any
                // failure is reported as not consumed.
                return (Boolean) call.invoke(which, event);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        // override Activity.dispatchTrackballEvent
        @SuppressWarnings("unused")
        static boolean dispatchTrackballEvent(Object which, MotionEvent event) {
            try {
                Method call = which.getClass().getMethod("superDispatchTrackballEvent", MotionEvent.class);
                return (Boolean) call.invoke(which, event);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        // override Activity.dispatchGenericMotionEvent
        static boolean dispatchGenericMotionEvent(Object which, MotionEvent event){
            try {
                Method call = which.getClass().getMethod("superDispatchGenericMotionEvent", MotionEvent.class);
                return (Boolean) call.invoke(which, event);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
        
        static boolean dispatchPopulateAccessibilityEvent(Object which, AccessibilityEvent event){
            try {
                Method call = which.getClass().getMethod("superDispatchPopulateAccessibilityEvent", AccessibilityEvent.class);
                // For accessibility population, false means the event was not fully populated;
                // that is also the result of any failure here.
                return (Boolean) call.invoke(which, event);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        // override Activity.onKeyDown
        @SuppressWarnings("unused")
        static boolean onKeyDown(Object which, int keyCode, KeyEvent event) {
            try {
                Method call = which.getClass().getMethod("superOnKeyDown", int.class, KeyEvent.class);
                // keyCode is boxed into the varargs array and unboxed to match the int parameter;
                // the argument order must be int, then KeyEvent.
                return (Boolean) call.invoke(which, keyCode, event);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        // override Activity.onKeyLongPress
        @SuppressWarnings("unused")
        static boolean onKeyLongPress(Object which, int keyCode, KeyEvent event) {
            try {
                Method call = which.getClass().getMethod("superOnKeyLongPress", int.class, KeyEvent.class);
                // The long-press variant uses the same (int, KeyEvent) signature, just under its
                // own method name.
                return (Boolean) call.invoke(which, keyCode, event);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }


        // override Activity.onKeyUp
        @SuppressWarnings("unused")
        static boolean onKeyUp(Object which, int keyCode, KeyEvent event) {
            try {
                Method call = which.getClass().getMethod("superOnKeyUp", int.class, KeyEvent.class);
                return (Boolean) call.invoke(which, keyCode, event);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @SuppressWarnings("unused")
        static boolean onKeyMultiple(Object which, int keyCode, int repeatCount, KeyEvent event) {
            try {
                Method call = which.getClass().getMethod("superOnKeyMultiple", int.class, int.class, KeyEvent.class);
                // The three arguments must follow the target's order (int keyCode, int
                // repeatCount, KeyEvent). For example, keyCode 29 with repeatCount 3 is passed as
                // (29, 3, event).
                return (Boolean) call.invoke(which, keyCode, repeatCount, event);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;

        }

        // override Activity.onBackPressed
        @SuppressWarnings("unused")
        static void onBackPressed(Object which) {
            try {
                Method call = which.getClass().getMethod("superOnBackPressed");
                // Being void, this helper gives no sign of failure; if the lookup fails, the back
                // press is neither handled nor reported.
                call.invoke(which);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        static boolean onKeyShortcut(Object which, int keyCode, KeyEvent event) {
            try {
                Method call = which.getClass().getMethod("superOnKeyShortcut", int.class, KeyEvent.class);
                // Shortcut keys use the same (int, KeyEvent) signature as onKeyDown, so the two
                // differ only in the looked-up name.
                return (Boolean) call.invoke(which, keyCode, event);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        static boolean onTouchEvent(Object which, MotionEvent event) {
            try {
                Method call = which.getClass().getMethod("superOnTouchEvent", MotionEvent.class);
                // Called with the event as given; a false result could mean either "not consumed"
                // or a reflection failure.
                return (Boolean) call.invoke(which, event);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        // override Activity.onTrackballEvent
        @SuppressWarnings("unused")
        static boolean onTrackballEvent(Object which, MotionEvent event) {
            try {
                Method call = which.getClass().getMethod("superOnTrackballEvent", MotionEvent.class);
                return (Boolean) call.invoke(which, event);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        // override Activity.onGenericMotionEvent
        static boolean onGenericMotionEvent(Object which, MotionEvent event) {
            try {
                Method call = which.getClass().getMethod("superOnGenericMotionEvent", MotionEvent.class);
                // Generic motion events use the same default: false covers both an unconsumed
                // event and a failed invocation.
                return (Boolean) call.invoke(which, event);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

    }

}
