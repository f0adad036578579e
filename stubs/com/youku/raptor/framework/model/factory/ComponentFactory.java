// Stand-in for the host's component factory: keeps the registered creators by type; a type with
// none gets a plain component.
package com.youku.raptor.framework.model.factory;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.Component;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ComponentFactory {
    private static final ComponentFactory sGeneral = new ComponentFactory();
    private final Map<String, ComponentCreator> mCreators = new ConcurrentHashMap<>();

    public static ComponentFactory getGeneralFactory() {
        return sGeneral;
    }

    public void registerComponent(String type, ComponentCreator creator) {
        mCreators.put(type, creator);
    }

    public ComponentCreator getCreator(String type) {
        return type == null ? null : mCreators.get(type);
    }

    public Component createComponent(RaptorContext raptorContext, String type) {
        ComponentCreator creator = getCreator(type);
        return creator != null ? creator.createComponent(raptorContext) : new Component(raptorContext);
    }
}
