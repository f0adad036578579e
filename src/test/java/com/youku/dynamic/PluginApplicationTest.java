package com.youku.dynamic;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.youku.raptor.framework.model.factory.ComponentFactory;
import com.youku.raptor.framework.model.factory.ItemFactory;
import com.youku.raptor.framework.model.factory.NodeParserFactory;
import com.youku.uikit.model.parser.component.ComponentClassicNodeParser;
import com.youku.uikit.model.parser.item.ItemClassicNodeParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PluginApplicationTest {

    @Test
    public void startRegistersComponentAndGuessItem() {
        PluginHost.startPlugin(2120906000, new PluginHost.Bridge());

        assertNotNull(ComponentFactory.getGeneralFactory().getCreator("dynamic_no_padding"));
        assertTrue(NodeParserFactory.getGeneralFactory().getParser(2, "dynamic_no_padding") instanceof ComponentClassicNodeParser);
        assertNotNull(ItemFactory.getGeneralFactory().getCreator(3004));
        assertTrue(NodeParserFactory.getGeneralFactory().getParser(3, "3004") instanceof ItemClassicNodeParser);
    }

    @Test
    public void olderHostGetsNoGuessItem() {
        PluginHost.startPlugin(2120903000, new PluginHost.Bridge());

        assertNotNull(ComponentFactory.getGeneralFactory().getCreator("dynamic_no_padding"));
        assertNull(ItemFactory.getGeneralFactory().getCreator(3004));
        assertNull(NodeParserFactory.getGeneralFactory().getParser(3, "3004"));
    }
}
