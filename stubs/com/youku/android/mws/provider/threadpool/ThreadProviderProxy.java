// Stand-in for the host's thread provider: execute on a thread pool, schedule on a scheduled
// executor.
package com.youku.android.mws.provider.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ThreadProviderProxy {
    private static final ThreadProviderProxy sProxy = new ThreadProviderProxy();

    private final ExecutorService mPool = Executors.newCachedThreadPool();
    private final ScheduledExecutorService mScheduler = Executors.newSingleThreadScheduledExecutor();

    public static ThreadProviderProxy getProxy() {
        return sProxy;
    }

    public void execute(Runnable runnable) {
        mPool.execute(runnable);
    }

    public void schedule(Runnable runnable, long delay, TimeUnit unit) {
        mScheduler.schedule(runnable, delay, unit);
    }
}
