package com.calbetra.agileplugin.component;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 事件处理
 */
public class ComponentEventHandler {
    /**
     * Guarded by its own monitor in add, remove and dispatch's copy; holds no nulls and no
     * duplicates by equals.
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
     * Handlers registered when the dispatch starts run in insertion order on the calling thread;
     * the first exception skips the rest and is only logged.
     */
    public static void dispatchEvent(ComponentEvent event) {
        List<IEventHandler> handlers;
        synchronized (sEventHandlers) {
            handlers = new ArrayList<IEventHandler>(sEventHandlers);
        }
        try {
            for (IEventHandler handler : handlers) {
                handler.onEvent(event);
            }
        } catch (Exception e) {
            Log.e("APlugin[Event]", "dispatch event error: ", e);
        }
    }
}
