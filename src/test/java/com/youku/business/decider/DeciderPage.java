/*
 * Base for tests of Decider's rule actions. Before each test it starts the plug-in, opens a
 * DynamicActivity page and collects its node_refresh events. After each test it destroys the page
 * unless it is already destroyed, and stops server if a subclass set one. The helpers build item
 * data and an ENode tree, hand a node to ActionProxy, and wait on other threads for the report
 * logged under UTReporter. After that, run drains the main looper while runPaused does not.
 */
package com.youku.business.decider;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.youku.android.mws.provider.mtop.MTopServer;
import com.youku.dynamic.DynamicActivity;
import com.youku.dynamic.PluginHost;
import com.youku.raptor.foundation.eventBus.interfaces.Event;
import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.uikit.model.parser.item.ItemClassicNodeParser;
import com.youku.uikit.router.action.ActionProxy;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * A started plug-in with a dynamic page, item nodes under a page tree, and the host's calls of the
 * rule engine's action handler.
 */
public abstract class DeciderPage {
    ActivityController<DynamicActivity> page;
    RaptorContext ctx;
    MTopServer server;
    /** The page's node refresh events. */
    final List<Event> refreshes = new ArrayList<>();

    @Before
    public void openPage() {
        PluginHost.startPlugin(2120906000, new PluginHost.Bridge());
        page = Robolectric.buildActivity(DynamicActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("yunostv_yingshi://dynamic?freeBizId=1"))).setup();
        ctx = page.get().getRaptorContext();
        ctx.getEventKit().subscribe(refreshes::add, "node_refresh");
    }

    @After
    public void closePage() {
        // Lets a test destroy the page itself without the teardown destroying it again.
        if (!page.get().isDestroyed()) {
            page.destroy();
        }
        // Only subclasses set server; it stays null otherwise.
        if (server != null) {
            server.stop();
        }
    }

    /** An ACTION item's data: its flow and its rules (click ones unless told), each given as the JSON members. */
    static String action(String flow, String... rules) {
        StringBuilder list = new StringBuilder();
        for (String rule : rules) {
            // Rules without "trigger:" get a click trigger. For example, action("serial",
            // "type:'a'") gives
            // {bizType:'ACTION',action:{flowControl:'serial',actionList:[{trigger:'click',type:'a'}]}}.
            // The check is textual, so "trigger:" appearing anywhere in a rule suppresses the
            // default.
            list.append(list.length() == 0 ? "{" : ",{").append(rule.contains("trigger:") ? "" : "trigger:'click',")
                    .append(rule).append('}');
        }
        return "{bizType:'ACTION',action:{flowControl:'" + flow + "',actionList:[" + list + "]}}";
    }

    /**
     * The item of the given data in a page tree: page, module "m", component, the item root (a URI
     * item, marked as the rule root) and under it this item "i".
     */
    static ENode item(String sData) {
        ENode pageNode = JSON.parseObject("{type:'page',level:0,nodes:[{id:'m',type:'module',level:1,nodes:["
                + "{type:'comp',level:2,nodes:[{id:'root',type:'1',level:3,isRuleActionRoot:true,"
                + "data:{s_data:{bizType:'URI',action:{uri:'yunostv_yingshi://root'}}},nodes:["
                + "{id:'i',type:'2',level:3,report:{map:{spm:'a.b.c.d'}},data:{s_data:" + sData + "}}]}]}]}]}", ENode.class);
        // Each node has a single child, so the node returned is "i".
        return link(pageNode, null);
    }

    /** Sets the parent links, parses the items' data and gives the deepest item. */
    private static ENode link(ENode node, ENode parent) {
        node.parent = parent;
        // Only item nodes have their data parsed into a usable form.
        if (node.isItemNode()) {
            new ItemClassicNodeParser().parseData(node);
        }
        ENode deepest = node;
        // Each call overwrites deepest, so the result follows the last child at every level.
        for (ENode child : node.nodes == null ? new ArrayList<ENode>() : node.nodes) {
            deepest = link(child, node);
        }
        return deepest;
    }

    /** The host's click on the item; waits for the chain's report and runs what it posted. */
    String click(ENode node) throws Exception {
        return run(node, Decider.CLICK);
    }

    String run(ENode node, String trigger) throws Exception {
        String report = runPaused(node, trigger);
        // Runs the tasks the chain posted to the main thread only after its report has arrived.
        shadowOf(Looper.getMainLooper()).idle();
        return report;
    }

    /** As run, but leaves what the chain posted to the main thread unrun. */
    String runPaused(ENode node, String trigger) throws Exception {
        // Counting reports beforehand keeps reports from earlier runs from being taken as this
        // one's.
        int before = reports("Decider_DoAction").size();
        assertTrue(ActionProxy.getInstance().doAction(ctx, node, trigger));
        waitFor(() -> reports("Decider_DoAction").size() > before);
        // Returns the first report that appeared after this run started.
        return reports("Decider_DoAction").get(before);
    }

    /** The UT events of that name, as logged. */
    static List<String> reports(String event) {
        List<String> list = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UTReporter")) {
            // The trailing space stops an event from matching longer names that begin with it.
            if (item.msg.startsWith(event + " ")) {
                list.add(item.msg);
            }
        }
        return list;
    }

    /** The texts of the toasts shown. */
    static List<String> toasts() {
        List<String> texts = new ArrayList<>();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            texts.add(ReflectionHelpers.getField(Shadow.extract(toast), "text"));
        }
        return texts;
    }

    /** Waits for other threads without running the main looper. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls every 20 ms for up to 15 seconds. The main looper is not idled, so work posted
        // there stays queued.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }
}
