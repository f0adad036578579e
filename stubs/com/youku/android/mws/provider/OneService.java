// Stand-in for the host app's service locator: gives the host application of this process.
package com.youku.android.mws.provider;

import android.app.ActivityThread;
import android.app.Application;

public class OneService {

    public static Application getApplication() {
        return ActivityThread.currentApplication();
    }
}
