/*
 * Posts named events to the global event bus, always from the main thread.
 */
package com.youku.dynamic.event;

import android.os.Handler;
import android.os.Looper;

import com.youku.raptor.foundation.eventBus.interfaces.Event;
import com.youku.raptor.framework.event.EventKit;
import com.youku.tv.uiutils.log.Log;

public class GlobalEventSender {

    public static final class GlobalEventPoster {
        /**
         * Bound to the main looper, so each event is delivered on the main thread no matter which
         * thread posts it.
         */
        private static final Handler mainHandler = new Handler(Looper.getMainLooper());

        /*** 刷新Tab列表缓存到本地 */
        public static void postRefreshTabListLocal() {
            // Sticky, so the event is kept on the bus after posting.
            postEvent("refresh_tab_list_local", null, true);
        }

        /*** 刷新Tab内容 */
        private static void postRefreshTabPageSelected() {
            // Not sticky.
            postEvent("refresh_tab_page_selected", null, false);
        }

        /*** 刷新Tab列表的缓存和tab内容 */
        public static void postRefreshAll() {
            // The page refresh is queued before the tab-list refresh, and both go through one
            // main-thread handler.
            postRefreshTabPageSelected();
            postRefreshTabListLocal();
        }

        /*** 用于发送事件 */
        public static void postEvent(final String event, final Object arg, final boolean sticky) {
            Log.i("GlobalEventSender", "postEvent: " + "event=" + event + " param=" + arg + " sticky=" + sticky);
            // Posting happens on a later main-loop turn, even when called from the main thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    EventKit.getGlobalInstance().post(new Event(event, arg), sticky);
                }
            });
        }
    }
}
