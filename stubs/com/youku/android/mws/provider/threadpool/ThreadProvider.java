// Stand-in for the host's thread provider types: a task that tells its priority and name.
package com.youku.android.mws.provider.threadpool;

public interface ThreadProvider {

    enum Priority {
        LOW, NORMAL, HIGH
    }

    interface PriorityRunnable extends Runnable {
        Priority getPriority();

        String taskName();
    }
}
