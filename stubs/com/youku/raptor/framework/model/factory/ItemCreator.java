// Stand-in for the host's item creator.
package com.youku.raptor.framework.model.factory;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.Item;

public interface ItemCreator {
    Item createItem(RaptorContext raptorContext);

    int getCachedSize();
}
