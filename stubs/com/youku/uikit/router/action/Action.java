// Stand-in for the host's action handler interface.
package com.youku.uikit.router.action;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.entity.ENode;

public interface Action {
    boolean doAction(RaptorContext raptorContext, ENode node, String actionValue);

    void release(RaptorContext raptorContext, ENode itemNode);
}
