// Stand-in for the host's item factory: keeps the registered creators by item type.
package com.youku.raptor.framework.model.factory;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.Item;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ItemFactory {
    private static final ItemFactory sGeneral = new ItemFactory();
    private final Map<Integer, ItemCreator> mCreators = new ConcurrentHashMap<>();

    public static ItemFactory getGeneralFactory() {
        return sGeneral;
    }

    public void registerItem(int type, ItemCreator creator) {
        mCreators.put(type, creator);
    }

    public ItemCreator getCreator(int type) {
        return mCreators.get(type);
    }

    public Item createItem(RaptorContext raptorContext, int type) {
        ItemCreator creator = getCreator(type);
        return creator == null ? null : creator.createItem(raptorContext);
    }
}
