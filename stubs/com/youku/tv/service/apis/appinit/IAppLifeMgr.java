// Stand-in for the host's app life manager: the live activities.
package com.youku.tv.service.apis.appinit;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.List;

public interface IAppLifeMgr {
    List<WeakReference<Activity>> getActivities();
}
