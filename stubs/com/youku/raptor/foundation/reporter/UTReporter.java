// Stand-in for the host's UT reporter: logs each event with its properties, and runs UT work on
// one background thread.
package com.youku.raptor.foundation.reporter;

import android.util.Log;

import com.youku.android.mws.provider.ut.TBSInfo;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UTReporter {
    private static final UTReporter sInstance = new UTReporter();
    private final ExecutorService mUTThread = Executors.newSingleThreadExecutor();

    public static UTReporter getGlobalInstance() {
        return sInstance;
    }

    public void runOnUTThread(Runnable runnable) {
        mUTThread.execute(runnable);
    }

    public void reportCustomizedEvent(String eventName, Map<String, String> properties, String pageName, TBSInfo tbsInfo) {
        Log.i("UTReporter", eventName + " " + pageName + " " + properties);
    }
}
