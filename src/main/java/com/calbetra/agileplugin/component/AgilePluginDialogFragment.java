/*
 * A DialogFragment base class for code that may be shown inside a host proxy activity.
 * onAttach(Activity) resolves the real activity through AgilePluginRuntime. If that activity has
 * the plugin type, the fragment enters plugin mode and uses that activity for its context,
 * resources, text and layout inflater. Framework callbacks are routed to underscore-prefixed hooks
 * that subclasses override, and the hooks' default bodies call the superclass. onAttach(Context)
 * only records the context. mCalled makes sure _onAttach(Context) still runs once from onCreate
 * when onAttach(Activity) never ran.
 */
package com.calbetra.agileplugin.component;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * AgilePluginDialogFragment component.
 * The class from @see android.app.DialogFragment.
 */
public class AgilePluginDialogFragment extends DialogFragment {

    /** 宿主Activity */
    private Activity mAttachActivity = null;
    /** 宿主Context */
    private Context mAttachContext = null;
    /** 表示该Fragment是否为插件兼容模式 */
    private boolean mIsPluginMode = false;
    /** 标记onAttach是否执行 */
    private boolean mCalled = false;

    /**
     * 获取插件Context，该Context是插件的PluginActivity
     * 在插件应用中，请尽量使用该方法获取宿主Activity，而非使用 super.getContext()
     * @return getContext()
     */
    @TargetApi(Build.VERSION_CODES.M)
    public Context _getContext() {
        // Plugin mode is only set by onAttach(Activity), so before that this falls back to
        // super.getContext().
        if (mIsPluginMode) {
            return mAttachActivity;
        } else {
            return super.getContext();
        }
    }

    /**
     * 获取插件Activity，该Activity是插件的PluginActivity
     * 在插件应用中，请尽量使用该方法获取宿主Activity，而非使用 super.getActivity()
     * @return getActivity()
     */
    public Activity _getActivity() {
        if (mIsPluginMode) {
            return mAttachActivity;
        } else {
            return super.getActivity();
        }
    }

    /**
     * 获取插件Resources，Resources是插件的资源
     * 在插件应用中，请尽量使用该方法获取Resources，而非使用 super.getResources()
     * @return getResources()
     */
    public Resources _getResources() {
        // In plugin mode, resource ids are resolved through mAttachActivity's Resources and not
        // through the fragment's own host.
        if (mIsPluginMode) {
            return mAttachActivity.getResources();
        } else {
            return super.getResources();
        }
    }

    /**
     * 获取插件资源文本，文本是插件的文本
     * 在插件应用中，请尽量使用该方法获取文本，而非使用 super.getText()
     */
    public CharSequence _getText(int resId) {
        if (mIsPluginMode) {
            return mAttachActivity.getResources().getText(resId);
        } else {
            return super.getText(resId);
        }
    }

    /**
     * 获取插件资源文本，文本是插件的文本
     * 在插件应用中，请尽量使用该方法获取文本，而非使用 super.getString()
     */
    public String _getString(int resId) {
        if (mIsPluginMode) {
            return mAttachActivity.getResources().getString(resId);
        } else {
            return super.getString(resId);
        }
    }

    /**
     * 获取插件资源文本，文本是插件的文本
     * 在插件应用中，请尽量使用该方法获取文本，而非使用 super.getString()
     */
    public String _getString(int resId, Object... formatArgs) {
        if (mIsPluginMode) {
            return mAttachActivity.getResources().getString(resId, formatArgs);
        } else {
            return super.getString(resId, formatArgs);
        }
    }

    /**
     * The default only calls super; a subclass that overrides it takes over inflate handling.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void _onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);
    }

    public void _onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(activity, attrs, savedInstanceState);
    }

    /**
     * Empty by default. It receives the plugin activity's base context, the context recorded by
     * onAttach(Context), or null if neither is set.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void _onAttach(Context context) {
    }

    public void _onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public void _onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns null, so the fragment has no view unless a subclass overrides this.
     */
    public View _onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return null;
    }

    /**
     * 插件模式下，使用宿主Context转发给 _onInflate
     */
    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        // In plugin mode mAttachContext here is the plugin activity itself. If inflation happens
        // before onAttach, plugin mode is still false and the given context is used.
        if (mIsPluginMode) {
            _onInflate(mAttachContext, attrs, savedInstanceState);
        } else {
            _onInflate(context, attrs, savedInstanceState);
        }
        if (mCallSuper) {
            super.onInflate(context, attrs, savedInstanceState);
        }
    }

    /**
     * 插件模式下，使用插件Activity转发给 _onInflate
     */
    @Override
    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
        if (mIsPluginMode) {
            _onInflate(mAttachActivity, attrs, savedInstanceState);
        } else {
            _onInflate(activity, attrs, savedInstanceState);
        }
        if (mCallSuper) {
            super.onInflate(activity, attrs, savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The cloned inflater is bound to the plugin activity, so layouts inflate with its
        // resources and theme.
        if (mIsPluginMode) {
            return _onCreateView(inflater.cloneInContext(mAttachActivity), container,
                    savedInstanceState);
        } else {
            return _onCreateView(inflater, container, savedInstanceState);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This covers the case where only onAttach(Context) ran: the hook gets the recorded
        // context once, and the flag stops repeats.
        if (!mCalled) {
            _onAttach(mAttachContext);
            mCalled = true;
        }
        _onCreate(savedInstanceState);
        if (mCallSuper) {
            super.onCreate(savedInstanceState);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onAttach(Context context) {
        // Only records the context; plugin detection waits for onAttach(Activity).
        mAttachContext = context;
        super.onAttach(context);
    }

    @Override
    public void onAttach(Activity activity) {
        // Set first, so onCreate does not call _onAttach(Context) a second time.
        mCalled = true;
        // Returns the argument itself when the activity has no getPluginActivity method.
        mAttachActivity = AgilePluginRuntime.getPluginActivity(activity);
        if (AgilePluginRuntime.isPluginActivity(mAttachActivity)) {
            mIsPluginMode = true;
            // Unlike AgilePluginFragment, mAttachContext becomes the plugin activity itself, while
            // the hook below gets only its base context.
            mAttachContext = mAttachActivity;
            _onAttach(mAttachActivity.getBaseContext());
        } else {
            // Passes whatever onAttach(Context) recorded, which is null if that overload did not
            // run first.
            _onAttach(mAttachContext);
        }
        // The default _onAttach(Activity) calls super.onAttach with the resolved plugin activity,
        // not the proxy.
        _onAttach(mAttachActivity);
        if (mCallSuper) {
            super.onAttach(activity);
        }
    }

    /** 始终为 false，上面的 super 调用不会执行 */
    private boolean mCallSuper = false;
}
