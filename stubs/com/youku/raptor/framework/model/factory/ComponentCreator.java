// Stand-in for the host's component creator.
package com.youku.raptor.framework.model.factory;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.Component;

public interface ComponentCreator {
    Component createComponent(RaptorContext raptorContext);
}
