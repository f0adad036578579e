package com.youku.business.decider;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.youku.android.mws.provider.mtop.MTopException;
import com.youku.android.mws.provider.mtop.MTopServer;
import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.Item;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.raptor.framework.model.factory.ItemCreator;
import com.youku.raptor.framework.model.factory.ItemFactory;
import com.youku.raptor.framework.model.factory.NodeParserFactory;
import com.youku.uikit.defination.EventDef.EventNodeRefresh;
import com.youku.uikit.dialog.ItemContainerDialog;
import com.youku.uikit.model.parser.item.ItemClassicNodeParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** API, LOOP_API and DIALOG_DISMISS rules against the content server. */
@RunWith(RobolectricTestRunner.class)
public class ServerRuleActionTest extends DeciderPage {
    /** The requests of the test apis, as "api/version uri-param". */
    final List<String> calls = new CopyOnWriteArrayList<>();

    /**
     * Answers mtop.test.* with the status, message, container and uri the request names (a FAILED
     * status without a node); an
     * "error" param fails the request; a "readyAt" param keeps answering POLLING until that call.
     */
    @Before
    public void startServer() throws Exception {
        // Each request is recorded before an error param is checked, so failed requests count in
        // calls too.
        server = MTopServer.start((api, version, params) -> {
            if (!api.startsWith("mtop.test.")) {
                throw new MTopException(404, "no api " + api);
            }
            calls.add(api + "/" + version + " " + params.optString("uri"));
            if (params.has("error")) {
                throw new MTopException(500, params.optString("error"));
            }
            // Without readyAt, optInt yields 0 and nothing polls; with readyAt 3 the first two
            // calls answer POLLING and the third the real status.
            boolean polling = calls.size() < params.optInt("readyAt");
            if (params.optString("status").equals("FAILED")) {
                return "{data:{status:'FAILED',statusMsg:'" + params.optString("msg") + "'}}";
            }
            // A missing status param yields an empty status; the node is a type 9001 item whose
            // URI action opens the requested uri.
            return "{data:{status:'" + (polling ? "POLLING" : params.optString("status")) + "',statusMsg:'"
                    + params.optString("msg") + "',container:'" + params.optString("container")
                    + "',node:{id:'n',type:'9001',level:3,data:{s_data:{bizType:'URI',action:{uri:'"
                    + params.optString("uri") + "'}}}}}}";
        });
        // Registering level 3 type 9001 lets the answered node be parsed and built as an item.
        NodeParserFactory.getGeneralFactory().registerParser(3, "9001", new ItemClassicNodeParser());
        ItemFactory.getGeneralFactory().registerItem(9001, new ItemCreator() {
            @Override
            public Item createItem(RaptorContext raptorContext) {
                return new Item(raptorContext.getContext(), null, 0) {
                    @Override
                    public void bindData(ENode data) {
                    }

                    @Override
                    public void unbindData() {
                    }
                };
            }

            @Override
            public int getCachedSize() {
                // Returning 0 keeps no cached items of this type.
                return 0;
            }
        });
    }

    /**
     * Builds a one-rule item calling mtop.test.api 2.0; params is pasted inside single quotes, so
     * its JSON must use double quotes, and more is appended to the rule body.
     */
    static ENode api(String type, String params, String more) {
        return item(action("@flow{@rules{a}}", "id:'a',actionType:'" + type + "',apiInfo:{api:'mtop.test.api',version:'2.0',params:'"
                + params + "'}" + more));
    }

    @Test
    public void apiRequestsThenRoutesAnsweredNodeAndRefreshes() throws Exception {
        // The answered node is routed, and afterExcRefreshType 2 refreshes the module.
        ENode node = api("API", "{\"uri\":\"yunostv_yingshi://answer\"}", ",afterExcRefreshType:2");
        click(node);

        assertEquals("mtop.test.api/2.0 yunostv_yingshi://answer", calls.get(0));
        assertEquals("yunostv_yingshi://answer", shadowOf(page.get()).getNextStartedActivity().getDataString());
        assertSame(node.parent.parent.parent, ((EventNodeRefresh) refreshes.get(0)).node);
    }

    @Test
    public void apiToastsFailedAnswerWithoutNodeAndHidesLoading() throws Exception {
        List<Object> loading = new ArrayList<>();
        // The API rule posts show_loading true before the request and false after, even when the
        // answer fails.
        ctx.getEventKit().subscribe(event -> loading.add(event.param), "show_loading");
        click(api("API", "{\"status\":\"FAILED\",\"msg\":\"quantity 0 refused\"}", ""));
        assertEquals("quantity 0 refused", ShadowToast.getTextOfLatestToast());
        assertEquals(asList(true, false), loading);
    }

    @Test
    public void apiToastsErrorAndOpensDialogNode() throws Exception {
        // A failed request toasts its error message.
        click(api("API", "{\"error\":\"busy\"}", ""));
        assertEquals("busy", ShadowToast.getTextOfLatestToast());

        // A DIALOG container shows the node in a dialog instead of starting an activity, with no
        // refresh.
        click(api("API", "{\"container\":\"DIALOG\"}", ""));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ItemContainerDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(page.get()).getNextStartedActivity());
        assertEquals(0, refreshes.size());
    }

    @Test
    public void dialogDismissDismissesPageDialog() throws Exception {
        click(api("API", "{\"container\":\"DIALOG\"}", ""));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // The dismiss rule closes the dialog the earlier API answer opened.
        click(item(action("@flow{@rules{d}}", "id:'d',actionType:'DIALOG_DISMISS',dlgId:'dlg'")));
        assertFalse(dialog.isShowing());
    }

    /** Lets the page's clock run a second, then waits for a poll it may start. */
    void second(int polls) throws Exception {
        // Moves the main-looper clock one second, then waits up to a real second for the request
        // count to reach polls, since requests arrive on another thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long end = System.currentTimeMillis() + 1000;
        while (calls.size() < polls && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    @Test
    public void loopApiPollsEachSecondUntilNode() throws Exception {
        // Polls every second for up to 10 seconds: calls 1 and 2 answer POLLING, call 3 brings the
        // node, which is routed, and two more seconds add no call.
        click(api("LOOP_API", "{\"readyAt\":3,\"uri\":\"yunostv_yingshi://polled\"}", ",duration:1,timeout:10"));
        waitFor(() -> calls.size() == 1);
        second(2);
        assertEquals(2, calls.size());
        second(3);
        waitFor(() -> shadowOf(page.get()).peekNextStartedActivity() != null);
        assertEquals("yunostv_yingshi://polled", shadowOf(page.get()).getNextStartedActivity().getDataString());
        second(4);
        second(4);
        assertEquals(3, calls.size());
    }

    @Test
    public void loopApiStopsOnFailedAnswer() throws Exception {
        // A FAILED answer stops polling after the first call and toasts its message.
        click(api("LOOP_API", "{\"status\":\"FAILED\",\"msg\":\"closed\"}", ",duration:1,timeout:10"));
        waitFor(() -> calls.size() == 1);
        second(2);
        second(2);
        assertEquals(1, calls.size());
        assertEquals(asList("closed"), toasts());
    }

    @Test
    public void loopApiStopsAtTimeoutAndOnRelease() throws Exception {
        // With timeout 3 and duration 1 only three calls go out however long the clock runs.
        click(api("LOOP_API", "{\"readyAt\":99}", ",duration:1,timeout:3"));
        waitFor(() -> calls.size() == 1);
        for (int i = 2; i < 7; i++) {
            second(i);
        }
        assertEquals(3, calls.size());

        // Destroying the page stops a running loop after its first call, so the count stays 4.
        click(api("LOOP_API", "{\"readyAt\":99}", ",duration:1,timeout:30"));
        waitFor(() -> calls.size() == 4);
        page.destroy();
        second(5);
        second(5);
        assertEquals(4, calls.size());
    }
}
