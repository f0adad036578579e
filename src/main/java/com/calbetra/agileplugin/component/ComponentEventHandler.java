package com.calbetra.agileplugin.component;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 事件处理
 */
public class ComponentEventHandler {
    /**
     * Guarded by its own monitor in add and remove; holds no nulls and no duplicates by equals.
     */
    private static final List<IEventHandler> sEventHandlers = new ArrayList<IEventHandler>();

    public interface IEventHandler {
        void onEvent(ComponentEvent event);
    }

    public static void addEventHandler(IEventHandler handler) {
        if (handler == null) {
            return;
        }
        synchronized (sEventHandlers) {
            if (!sEventHandlers.contains(handler)) {
                sEventHandlers.add(handler);
            }
        }
    }

    public static void removeEventHandler(IEventHandler handler) {
        if (handler == null) {
            return;
        }
        synchronized (sEventHandlers) {
            sEventHandlers.remove(handler);
        }
    }

    /**
     * Handlers run in insertion order on the calling thread; the first exception skips the rest
     * and is only logged.
     */
    public static void dispatchEvent(ComponentEvent event) {
        try {
            for (IEventHandler handler : sEventHandlers) {
                handler.onEvent(event);
            }
        } catch (Exception e) {
            Log.e("APlugin[Event]", "dispatch event error: ", e);
        }
    }
}
