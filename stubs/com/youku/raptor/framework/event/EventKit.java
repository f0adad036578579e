// Stand-in for the host's event bus: one global, one per page. Events are delivered on the main
// thread to the subscribers of their type; a sticky one also reaches later subscribers.
package com.youku.raptor.framework.event;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.youku.raptor.foundation.eventBus.interfaces.Event;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventKit {
    private static final EventKit sGlobal = new EventKit();

    public interface ISubscriber {
        void onEvent(Event event);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, List<ISubscriber>> mSubscribers = new ConcurrentHashMap<>();
    private final Map<String, Event> mSticky = new ConcurrentHashMap<>();

    public static EventKit getGlobalInstance() {
        return sGlobal;
    }

    public void subscribe(ISubscriber subscriber, String... eventTypes) {
        for (String type : eventTypes) {
            mSubscribers.computeIfAbsent(type, k -> new CopyOnWriteArrayList<>()).add(subscriber);
            Event sticky = mSticky.get(type);
            if (sticky != null) {
                deliver(sticky, subscriber);
            }
        }
    }

    public void unsubscribe(ISubscriber subscriber) {
        for (List<ISubscriber> list : mSubscribers.values()) {
            list.remove(subscriber);
        }
    }

    public void post(final Event event, boolean sticky) {
        if (sticky) {
            mSticky.put(event.eventType, event);
        }
        mHandler.postAtTime(new Runnable() {
            @Override
            public void run() {
                List<ISubscriber> list = mSubscribers.get(event.eventType);
                if (list != null) {
                    for (ISubscriber subscriber : list) {
                        subscriber.onEvent(event);
                    }
                }
            }
        }, event.eventType.intern(), SystemClock.uptimeMillis());
    }

    private void deliver(final Event event, final ISubscriber subscriber) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                subscriber.onEvent(event);
            }
        });
    }

    public void cancelPost(String eventType) {
        mHandler.removeCallbacksAndMessages(eventType.intern());
    }
}
