/*
 * Checks what PluginApplication's start-up does in the host: the component, item and parsers it
 * registers in the general factories, the refresh events it posts, and the usage report it logs
 * under the UTReporter tag 10 s later. Each test starts the plug-in through PluginHost with a
 * given host version code, then reads the factories, the events collected from EventKit and the
 * report from ShadowLog. awaitUsageReport blocks through PluginHost.await, so each test takes at
 * least 10 s.
 */
package com.youku.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.youku.raptor.framework.event.EventKit;
import com.youku.raptor.framework.model.factory.ComponentFactory;
import com.youku.raptor.framework.model.factory.ItemFactory;
import com.youku.raptor.framework.model.factory.NodeParserFactory;
import com.youku.uikit.model.parser.component.ComponentClassicNodeParser;
import com.youku.uikit.model.parser.item.ItemClassicNodeParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class PluginApplicationTest {

    /** Waits for the usage report that start-up schedules 10 s later and gives it. */
    private static String awaitUsageReport(long start) throws Exception {
        // No report may exist right after start, which shows it is delayed rather than logged at
        // once.
        assertTrue(ShadowLog.getLogsForTag("UTReporter").isEmpty());
        PluginHost.await(() -> !ShadowLog.getLogsForTag("UTReporter").isEmpty());
        // The elapsed time since start confirms the 10 s delay.
        assertTrue(System.currentTimeMillis() - start >= 10000);
        String report = ShadowLog.getLogsForTag("UTReporter").get(0).msg;
        assertTrue(report.startsWith("plugin_uidynamic_usage UIDynamic {"));
        return report;
    }

    private static boolean has(String report, String property) {
        // Word boundaries keep usable_items=1 from matching inside unusable_items=1, and keep =1
        // from matching =10.
        return Pattern.compile("\\b" + property + "\\b").matcher(report).find();
    }

    @Test
    public void startRegistersComponentAndGuessItem() throws Exception {
        List<String> events = new ArrayList<>();
        EventKit.ISubscriber subscriber = event -> events.add(event.eventType);
        // Subscribing before start catches the events that start-up posts.
        EventKit.getGlobalInstance().subscribe(subscriber, "refresh_tab_page_selected", "refresh_tab_list_local");
        long start = System.currentTimeMillis();
        PluginHost.startPlugin(2120906000, new PluginHost.Bridge());

        assertNotNull(ComponentFactory.getGeneralFactory().getCreator("dynamic_no_padding"));
        assertTrue(NodeParserFactory.getGeneralFactory().getParser(2, "dynamic_no_padding") instanceof ComponentClassicNodeParser);
        assertNotNull(ItemFactory.getGeneralFactory().getCreator(3004));
        assertTrue(NodeParserFactory.getGeneralFactory().getParser(3, "3004") instanceof ItemClassicNodeParser);

        // The events are delivered only when the main looper runs; unsubscribing afterwards keeps
        // later events out of the list, whose order is then checked.
        shadowOf(Looper.getMainLooper()).idle();
        EventKit.getGlobalInstance().unsubscribe(subscriber);
        assertEquals(Arrays.asList("refresh_tab_page_selected", "refresh_tab_list_local"), events);
        String report = awaitUsageReport(start);
        assertTrue(has(report, "usable_items=1") && has(report, "unusable_items=0") && has(report, "plugin_ver=42"));
    }

    @Test
    public void olderHostGetsNoGuessItem() throws Exception {
        long start = System.currentTimeMillis();
        // Package info is cleared after start and the later report is expected to have no
        // plugin_ver, so the report reads that info when it is sent.
        PluginHost.startPlugin(2120903000, new PluginHost.Bridge()).setPackageInfo(null);

        assertNotNull(ComponentFactory.getGeneralFactory().getCreator("dynamic_no_padding"));
        // With the older host version code, the component is still registered but item 3004 and
        // its parser are not, and the report counts one unusable item.
        assertNull(ItemFactory.getGeneralFactory().getCreator(3004));
        assertNull(NodeParserFactory.getGeneralFactory().getParser(3, "3004"));

        String report = awaitUsageReport(start);
        assertTrue(has(report, "usable_items=0") && has(report, "unusable_items=1") && !report.contains("plugin_ver"));
    }
}
