/*
 * Registers one component type with the shared general factories under the key
 * "dynamic_no_padding". The creator builds a single-item component with zero layout padding. A
 * classic node parser is registered under the same key.
 */
package com.youku.dynamic.register;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.Component;
import com.youku.raptor.framework.model.factory.ComponentCreator;
import com.youku.raptor.framework.model.factory.ComponentFactory;
import com.youku.raptor.framework.model.factory.NodeParserFactory;
import com.youku.tv.uiutils.log.Log;
import com.youku.uikit.component.impl.ComponentSingle;
import com.youku.uikit.model.parser.component.ComponentClassicNodeParser;

/**
 * description: 组件注册类
 */
public class DynamicComponentRegister {

    public static void registerComponents() {
        Log.v("DynamicComponentRegister", " uidynamic init start");
        ComponentFactory.getGeneralFactory().registerComponent("dynamic_no_padding", new ComponentCreator() {

            @Override
            public Component createComponent(RaptorContext raptorContext) {
                Component component = new ComponentSingle(raptorContext);
                // Clears all four padding sides, replacing whatever padding ComponentSingle starts
                // with.
                component.setLayoutPadding(0, 0, 0, 0);
                return component;
            }
        });
        // Uses the same key string as the creator above; renaming one without the other leaves
        // them unpaired.
        NodeParserFactory.getGeneralFactory().registerParser(2, "dynamic_no_padding", new ComponentClassicNodeParser());
        Log.v("DynamicComponentRegister", " uidynamic init start");
    }
}
