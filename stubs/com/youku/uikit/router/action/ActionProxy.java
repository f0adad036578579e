// Stand-in for the host's action proxy: keeps the one action handler and passes the host's calls
// to it.
package com.youku.uikit.router.action;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.entity.ENode;

public class ActionProxy implements Action {
    private static final ActionProxy sInstance = new ActionProxy();
    private Action mAction;

    public static ActionProxy getInstance() {
        return sInstance;
    }

    public void init(Action action) {
        mAction = action;
    }

    @Override
    public boolean doAction(RaptorContext raptorContext, ENode node, String actionValue) {
        return mAction != null && mAction.doAction(raptorContext, node, actionValue);
    }

    @Override
    public void release(RaptorContext raptorContext, ENode itemNode) {
        if (mAction != null) {
            mAction.release(raptorContext, itemNode);
        }
    }
}
