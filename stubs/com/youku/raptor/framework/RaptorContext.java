// Stand-in for the host's page context: the page's context, its event kit, a main-thread handler,
// its router and the node parsers.
package com.youku.raptor.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.youku.raptor.framework.event.EventKit;
import com.youku.raptor.framework.model.factory.NodeParserFactory;
import com.youku.raptor.framework.router.Router;

public class RaptorContext {
    private final Context mContext;
    private final EventKit mEventKit = new EventKit();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Router mRouter = new Router();

    public RaptorContext(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public EventKit getEventKit() {
        return mEventKit;
    }

    public Handler getWeakHandler() {
        return mHandler;
    }

    public Router getRouter() {
        return mRouter;
    }

    public NodeParserFactory getNodeParserManager() {
        return NodeParserFactory.getGeneralFactory();
    }
}
