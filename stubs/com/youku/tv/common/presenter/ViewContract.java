// Stand-in for the host's page view contract: takes a page or module that a presenter loaded.
package com.youku.tv.common.presenter;

import com.youku.raptor.framework.model.entity.ENode;

public interface ViewContract {
    void onNodeLoaded(String requestId, ENode node);
}
