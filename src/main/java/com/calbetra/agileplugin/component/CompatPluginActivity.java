/*
 * Gives an Activity two modes chosen by mIsPluginMode. When the flag is false, each overridden
 * method runs the normal Activity implementation. When it is true, the call goes to mRealActivity,
 * and any return value comes back unchanged. This class leaves mIsPluginMode and mRealActivity at
 * their defaults (false and null), so whoever turns plugin mode on must assign mRealActivity
 * first, or each forwarded call throws NullPointerException. Five callbacks (onProvideAssistData,
 * onMultiWindowModeChanged, onPictureInPictureModeChanged, onActivityReenter and
 * onEnterAnimationComplete) have no forwarding branch and do nothing in plugin mode.
 */
package com.calbetra.agileplugin.component;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.ActionMode;

/**
 * In plugin mode, forwards these Activity calls to mRealActivity;
 * otherwise the superclass implementation is used.
 */
public class CompatPluginActivity  extends Activity {

    /**
     * Chooses the branch in every method below; each method reads it afresh on every call, and
     * this class never writes it.
     */
    protected boolean mIsPluginMode = false;

    protected Context mApplication = null;

    /**
     * Receives forwarded calls in plugin mode, so it must be non-null whenever mIsPluginMode is
     * true.
     */
    protected Activity mRealActivity = null;

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void reportFullyDrawn() {
        if (!mIsPluginMode) {
            super.reportFullyDrawn();
            return;
        }

        mRealActivity.reportFullyDrawn();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void startActivity(Intent intent, Bundle options) {
        if (!mIsPluginMode) {
            super.startActivity(intent, options);
            return;
        }
        // The launch is made from mRealActivity, so the platform treats the real activity, not
        // this instance, as the caller and uses its task.
        mRealActivity.startActivity(intent, options);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        if (!mIsPluginMode) {
            super.startActivityForResult(intent, requestCode, options);
            return;
        }

        // Because mRealActivity issues the request, the matching onActivityResult callback goes to
        // it and not to this object.
        mRealActivity.startActivityForResult(intent, requestCode, options);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void startActivities(Intent[] intents, Bundle options) {
        if (!mIsPluginMode) {
            super.startActivities(intents, options);
            return;
        }

        mRealActivity.startActivities(intents, options);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        if (!mIsPluginMode) {
            return super.startActivityIfNeeded(intent, requestCode, options);
        }

        // The boolean is mRealActivity's own answer, so the caller learns whether the real
        // activity launched something, not this instance.
        return mRealActivity.startActivityIfNeeded(intent, requestCode, options);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public boolean startNextMatchingActivity(Intent intent, Bundle options) {
        if (!mIsPluginMode) {
            return super.startNextMatchingActivity(intent, options);
        }

        return mRealActivity.startNextMatchingActivity(intent, options);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void startActivityFromChild(Activity child, Intent intent, int requestCode, Bundle options) {
        if (!mIsPluginMode) {
            super.startActivityFromChild(child, intent, requestCode, options);
            return;
        }

        // The child and fragment passed in are handed on unchanged, and the real activity becomes
        // their starting host.
        mRealActivity.startActivityFromChild(child, intent, requestCode, options);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode, Bundle options) {
        if (!mIsPluginMode) {
            super.startActivityFromFragment(fragment, intent, requestCode, options);
            return;
        }

        mRealActivity.startActivityFromFragment(fragment, intent, requestCode, options);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public boolean isDestroyed() {
        if (!mIsPluginMode) {
            return super.isDestroyed();
        }

        // Reports whether the real activity is destroyed; in plugin mode this instance's own
        // lifecycle state is never consulted.
        return mRealActivity.isDestroyed();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void finishAffinity() {
        if (!mIsPluginMode) {
            super.finishAffinity();
            return;
        }

        // Finishes the real activity and the activities below it in its task that share its
        // affinity; this branch does not finish this instance.
        mRealActivity.finishAffinity();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void finishAfterTransition() {
        if (!mIsPluginMode) {
            super.finishAfterTransition();
            return;
        }

        mRealActivity.finishAfterTransition();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void finishAndRemoveTask() {
        if (!mIsPluginMode) {
            super.finishAndRemoveTask();
            return;
        }

        mRealActivity.finishAndRemoveTask();
    }

    @Override
    @Deprecated
    public void setTitleColor(int textColor) {
        if (!mIsPluginMode) {
            super.setTitleColor(textColor);
            return;
        }

        // Even the deprecated title-colour setter follows the same rule, so every call in this
        // class respects the mode flag.
        mRealActivity.setTitleColor(textColor);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean requestVisibleBehind(boolean visible) {
        if (!mIsPluginMode) {
            return super.requestVisibleBehind(visible);
        }

        return mRealActivity.requestVisibleBehind(visible);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public void setVrModeEnabled(boolean enabled, ComponentName requestedComponent)
            throws PackageManager.NameNotFoundException {
        if (!mIsPluginMode) {
            super.setVrModeEnabled(enabled,requestedComponent);
            return;
        }

        // A NameNotFoundException from the real activity propagates unchanged to the caller, the
        // same as from super.
        mRealActivity.setVrModeEnabled(enabled,requestedComponent);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        if (!mIsPluginMode) {
            return super.startActionMode(callback,type );
        }
        // Either branch can return null, which Activity uses when no action mode was started, so
        // callers must check the result.
        return mRealActivity.startActionMode(callback,type);
    }
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public boolean navigateUpTo(Intent upIntent) {
        if (!mIsPluginMode) {
            return super.navigateUpTo(upIntent);
        }
        return mRealActivity.navigateUpTo(upIntent);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public Intent getParentActivityIntent() {
        if (!mIsPluginMode) {
            return super.getParentActivityIntent();
        }
        // The parent intent comes from the real activity, so in plugin mode this instance's own
        // parent declaration is ignored.
        return mRealActivity.getParentActivityIntent();
    }
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void postponeEnterTransition() {
        if (!mIsPluginMode) {
            super.postponeEnterTransition();
            return;
        }

        mRealActivity.postponeEnterTransition();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void startPostponedEnterTransition() {
        if (!mIsPluginMode) {
            super.startPostponedEnterTransition();
            return;
        }

        mRealActivity.startPostponedEnterTransition();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void onProvideAssistData(Bundle data) {
        if (!mIsPluginMode) {
            // In plugin mode the bundle is returned as received, with nothing added by this
            // instance or by mRealActivity.
            super.onProvideAssistData(data);
            return;
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        if (!mIsPluginMode) {
            // In plugin mode neither super nor mRealActivity is told about the multi-window
            // change, so neither can react to it.
            super.onMultiWindowModeChanged(isInMultiWindowMode);
            return;
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        if (!mIsPluginMode) {
            // As with multi-window, the picture-in-picture change stops here in plugin mode.
            super.onPictureInPictureModeChanged(isInPictureInPictureMode);
            return;
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onActivityReenter(int resultCode, Intent data) {
        if (!mIsPluginMode) {
            // The reentry result code and data are dropped in plugin mode rather than being passed
            // on.
            super.onActivityReenter(resultCode, data);
            return;
        }

    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onEnterAnimationComplete() {
        if (!mIsPluginMode) {
            // In plugin mode the end of the enter animation is not reported to any activity.
            super.onEnterAnimationComplete();
            return;
        }

    }

}
