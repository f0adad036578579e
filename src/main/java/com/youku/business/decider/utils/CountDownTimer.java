/*
 * Counts down on a Handler, calling onTick about once per interval and onFinish once the end time
 * has passed. On the main thread the constructor binds the handler to the caller's looper; on any
 * other thread it starts a private HandlerThread. start posts the first message, and the callback
 * keeps rescheduling itself until time runs out or cancel sets the flag. start, cancel and the
 * callback all read and write the shared fields under this object's lock.
 */
package com.youku.business.decider.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

public abstract class CountDownTimer {
    private final long mMillisInFuture;
    private final long mCountdownInterval;
    private HandlerThread mHandlerThread;
    private Handler mHandler;

    /**
     * Absolute end time on the elapsedRealtime clock, fixed by each start, so ticks report time
     * left against it rather than counting intervals.
     */
    private long mStopTimeInFuture;

    /**
     * Checked by the callback under the lock, so a message already being handled when cancel runs
     * does nothing.
     */
    private boolean mCancelled = false;

    private static final int MSG = 1;

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;

        if (!isMainThread()) {
            mHandlerThread = new HandlerThread("CountDownTimerThread");
            mHandlerThread.start();
            mHandler = new Handler(mHandlerThread.getLooper(), mCallback);
            return;
        }

        mHandler = new Handler(mCallback);
    }

    private boolean isMainThread() {
        return Looper.getMainLooper().getThread().equals(Thread.currentThread());
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public final synchronized void cancel() {
        mCancelled = true;
        // Pending messages are dropped and the private thread, if there is one, is quit, so no
        // further tick or finish follows a cancel.
        mHandler.removeMessages(MSG);
        if (mHandlerThread != null) {
            mHandlerThread.quit();
        }
    }

    public final synchronized CountDownTimer start() {
        mCancelled = false;
        // A zero or negative duration calls onFinish at once on the calling thread, with no
        // message posted.
        if (mMillisInFuture <= 0) {
            onFinish();
        } else {
            mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
            // sendMessage returns false when the handler's looper has quit, which is what the
            // replacement below detects.
            Message msg = mHandler.obtainMessage(MSG);
            // A private thread quit by cancel or finish is replaced, so a restart still runs.
            if (!mHandler.sendMessage(msg) && mHandlerThread != null) {
                mHandlerThread = new HandlerThread("CountDownTimerThread");
                mHandlerThread.start();
                mHandler = new Handler(mHandlerThread.getLooper(), mCallback);
                mHandler.sendMessage(mHandler.obtainMessage(MSG));
            }
        }
        return this;
    }

    private Handler.Callback mCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            synchronized (CountDownTimer.this) {
                if (mCancelled) {
                    return true;
                }

                // Time left is recomputed from the clock on every message, so late delivery
                // shortens the next wait instead of adding drift.
                final long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();

                // The private thread is quit after the finish, so a later start has to create a
                // new one.
                if (millisLeft <= 0) {
                    onFinish();
                    if (mHandlerThread != null) {
                        mHandlerThread.quit();
                    }
                } else if (millisLeft < mCountdownInterval) {
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG), millisLeft);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    // The time spent in onTick is taken off the next wait. For example, with a
                    // 1000 ms interval and an onTick taking 2500 ms, delay starts at -1500; the
                    // loop adds 1000 twice to reach 500, which skips the missed ticks instead of
                    // firing them back to back.
                    long delay = lastTickStart + mCountdownInterval - SystemClock.elapsedRealtime();

                    while (delay < 0) {
                        delay += mCountdownInterval;
                    }

                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG), delay);
                }

            }
            return false;
        }
    };
}
