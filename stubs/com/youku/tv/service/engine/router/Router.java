// Stand-in for the host's service router: serves "IAppLifeMgr", the list of live activities.
package com.youku.tv.service.engine.router;

import android.app.Activity;

import com.youku.tv.service.apis.appinit.IAppLifeMgr;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Router {
    private static final Router sInstance = new Router();
    private final List<WeakReference<Activity>> mActivities = new CopyOnWriteArrayList<>();
    private final IAppLifeMgr mAppLifeMgr = new IAppLifeMgr() {
        @Override
        public List<WeakReference<Activity>> getActivities() {
            return mActivities;
        }
    };

    public static Router getInstance() {
        return sInstance;
    }

    public Object getService(String name) {
        return "IAppLifeMgr".equals(name) ? mAppLifeMgr : null;
    }
}
