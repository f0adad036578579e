// Stand-in for the host's page activity: its page name, tracking info and properties, its
// RaptorContext, back-key handling, and its place in the host's list of live activities.
package com.youku.tv.common.activity;

import android.app.Activity;
import android.os.Bundle;

import com.youku.android.mws.provider.ut.TBSInfo;
import com.youku.raptor.framework.RaptorContext;
import com.youku.tv.service.apis.appinit.IAppLifeMgr;
import com.youku.tv.service.engine.router.Router;
import com.youku.uikit.reporter.ReportParam;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class BaseActivity extends Activity {
    protected RaptorContext mRaptorContext;
    protected ReportParam mReportParam;
    private final TBSInfo mTBSInfo = new TBSInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRaptorContext = new RaptorContext(this);
        liveActivities().add(new WeakReference<Activity>(this));
    }

    @Override
    protected void onDestroy() {
        List<WeakReference<Activity>> list = liveActivities();
        for (WeakReference<Activity> reference : list) {
            if (reference.get() == this) {
                list.remove(reference);
            }
        }
        super.onDestroy();
    }

    private static List<WeakReference<Activity>> liveActivities() {
        return ((IAppLifeMgr) Router.getInstance().getService("IAppLifeMgr")).getActivities();
    }

    public RaptorContext getRaptorContext() {
        return mRaptorContext;
    }

    public String getPageName() {
        return getClass().getSimpleName();
    }

    public TBSInfo getTBSInfo() {
        return mTBSInfo;
    }

    public ConcurrentHashMap<String, String> getPageProperties() {
        return new ConcurrentHashMap<>();
    }

    public boolean handleBackKey() {
        return false;
    }

    @Override
    public void onBackPressed() {
        if (!handleBackKey()) {
            super.onBackPressed();
        }
    }
}
