/*
 * Wires the Decider into the app. init() registers an activity lifecycle listener on the
 * application and hands this object to ActionProxy as its Action. Router actions are forwarded to
 * Decider.decider. Cleanup is keyed by the BaseActivity page name: a resume triggers
 * Decider.softRelease, a destroy triggers Decider.release, and an item release schedules
 * Decider.releaseByNode one second later.
 */
package com.youku.business.decider;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.Keep;

import com.youku.android.mws.provider.OneService;
import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.tv.common.activity.BaseActivity;
import com.youku.tv.uiutils.DebugConfig;
import com.youku.tv.uiutils.log.Log;
import com.youku.uikit.router.action.Action;
import com.youku.uikit.router.action.ActionProxy;

/**
 * Decider 初始化
 */
@Keep
public class DeciderInit implements Action {

    /**
     * Lazy holder: INSTANCE is created the first time getInstance touches Holder, and class
     * initialization makes it one shared object.
     */
    private static class Holder {
        private static DeciderInit INSTANCE = new DeciderInit();
    }

    public static DeciderInit getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 初始化入口
     */
    public void init() {
        if (DebugConfig.DEBUG) {
            Log.i("DeciderInit", "init");
        }
        // Each call registers mCallback again, so init should run once; activities already resumed
        // before this get no onActivityResumed from it.
        OneService.getApplication().registerActivityLifecycleCallbacks(mCallback);
        // 注册 Action
        ActionProxy.getInstance().init(this);
    }

    private Application.ActivityLifecycleCallbacks mCallback = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityStopped(Activity activity) {}

        @Override
        public void onActivityStarted(Activity activity) {}

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

        @Override
        public void onActivityResumed(Activity activity) {
            // Only BaseActivity exposes getPageName, so other activities get no soft release.
            if (activity instanceof BaseActivity) {
                Decider.softRelease(((BaseActivity) activity).getPageName(), "onActivityResumed");
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {}

        @Override
        public void onActivityDestroyed(Activity activity) {
            // The full release is keyed by page name, so non-BaseActivity activities leave nothing
            // to release here.
            if (activity instanceof BaseActivity) {
                Decider.release(((BaseActivity) activity).getPageName());
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    };

    @Override
    public boolean doAction(RaptorContext raptorContext, ENode node, String actionValue) {
        return Decider.decider(raptorContext, node, actionValue);
    }

    @Override
    public void release(RaptorContext raptorContext, ENode itemNode) {
        // Needs a non-null context whose Android context is a BaseActivity; otherwise the release
        // is skipped entirely.
        if (raptorContext != null && raptorContext.getContext() instanceof BaseActivity) {
            // The page name is read now, so the delayed task uses the captured string instead of
            // reading the context later.
            final String pageName = ((BaseActivity) raptorContext.getContext()).getPageName();

            // Delay is 1 * 1000 = 1000 ms on the context's weak handler; itemNode is captured as
            // passed.
            raptorContext.getWeakHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Decider.releaseByNode(pageName, itemNode);
                }
            }, 1 *  1000);
        }

    }

}
