/*
 * Tests the rule engine end to end: each test builds an item whose action holds a flow and its
 * rules, then drives it by click, exposure or a direct Decider call and checks what came out. The
 * inherited base supplies that shared state: toasts shown, refreshes posted, reports logged and
 * the page. Order matters in several tests: a chain lives from its start until the page's life or
 * an explicit release ends it, so sign-ins and main-looper idling between steps decide what still
 * answers.
 */
package com.youku.business.decider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.youku.android.mws.provider.account.AccountProxy;
import com.youku.android.mws.provider.mtop.MTopException;
import com.youku.android.mws.provider.mtop.MTopServer;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.uikit.router.action.ActionProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The rule engine's start, decisions, flows, releases and reports, as the host drives them. */
@RunWith(RobolectricTestRunner.class)
public class DeciderTest extends DeciderPage {
    /**
     * A LOGIN rule with id l whose afterLoginRefreshType of 1 makes a finished sign-in post one
     * refresh.
     */
    static final String LOGIN = "id:'l',actionType:'LOGIN',afterLoginRefreshType:1";

    /**
     * Builds one rule body for action(); the text is put between single quotes unescaped, so it
     * must not itself hold a single quote.
     */
    static String toast(String id, String text) {
        return "id:'" + id + "',actionType:'TOAST',toastContent:'" + text + "'";
    }

    /** Signs in again: a live login chain of the page answers with a refresh. */
    void signIn() {
        // Idling the main looper runs the callbacks the sign-in posts, so the refresh count is
        // final when the caller reads it.
        AccountProxy.getProxy().login(page.get(), "test");
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void moduleStartRegistersHandlerAndPageLifeReleasesChains() throws Exception {
        // The proxy is set up before the app start runs, so the start has a proxy to register the
        // decider handler with.
        ActionProxy.getInstance().init(null);
        new DeciderAppLike().onCreate();
        ENode node = item(action("@flow{@rules{l}}", LOGIN));
        // The click signs in and refreshes once; the chain then stays live and would answer a
        // later sign-in.
        click(node);
        assertEquals(1, refreshes.size());
        // Pausing and resuming the page releases its live chain, so the next sign-in adds no
        // refresh and the count stays 1.
        page.pause().resume();
        signIn();
        assertEquals(1, refreshes.size());

        // Second click refreshes (2); the release does not end the chain at once, so the sign-in
        // right after still refreshes (3).
        click(node);
        ActionProxy.getInstance().release(ctx, node);
        signIn();
        assertEquals(3, refreshes.size());
        // After a second on the main clock the released chain is gone, so another sign-in leaves
        // the count at 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        signIn();
        assertEquals(3, refreshes.size());

        // Click refreshes (4); destroying the page drops the chain, so the last sign-in adds
        // nothing.
        click(node);
        page.destroy();
        signIn();
        assertEquals(4, refreshes.size());
    }

    @Test
    public void decideRunsClickChainAndReportsSuccess() throws Exception {
        // click returns the completion report, which holds the chain's overall result.
        String report = click(item(action("@flow{@rules{t}}", toast("t", "hi"))));

        assertEquals(Collections.singletonList("hi"), toasts());
        assertTrue(report.contains("ExcActionListResult=true"));
    }

    @Test
    public void decideRefusesInvalidCallsAndReportsClickDataFailures() throws Exception {
        ENode node = item(action("@flow{@rules{t}}", toast("t", "hi")));
        // No context: refused.
        assertFalse(Decider.decider(null, node, Decider.CLICK));
        // The item's grandparent and parent are not the clicked item node, so both are refused.
        assertFalse(Decider.decider(ctx, node.parent.parent, Decider.CLICK));
        assertFalse(Decider.decider(ctx, node.parent, Decider.CLICK));
        // A trigger the engine does not know is refused even though a rule names it.
        assertFalse(Decider.decider(ctx, item(action("", "trigger:'hover'," + toast("h", "h"))), "hover"));
        // The flow's rules carry no trigger, so they answer click only and FOCUS finds nothing.
        assertFalse(Decider.decider(ctx, node, Decider.FOCUS));
        // Items with no action or an empty action list are refused; only the click calls among
        // them are reported as data failures.
        assertFalse(Decider.decider(ctx, item("{bizType:'ACTION'}"), Decider.EXPOSURE));
        assertFalse(Decider.decider(ctx, item("{bizType:'ACTION'}"), Decider.CLICK));
        assertFalse(Decider.decider(ctx, item("{bizType:'ACTION',action:{actionList:[]}}"), Decider.CLICK));

        // Reports are written asynchronously, so the test polls until both data failures arrive:
        // the first for the missing action, the second for the empty list.
        waitFor(() -> reports("Decider_Data_Failure").size() == 2);
        assertTrue(reports("Decider_Data_Failure").get(0).contains("action=this is null"));
        assertTrue(reports("Decider_Data_Failure").get(1).contains("action=not null"));
        assertTrue(reports("Decider_Data_Failure").get(1).contains("trigger=click"));
        // No refused call got as far as starting a chain.
        assertEquals(0, reports("Decider_ExcStart").size());
        assertEquals(0, toasts().size());
    }

    @Test
    public void triggerWithoutFlowRunsItsOwnRules() throws Exception {
        // Without a flow each rule answers its own trigger: the first only exposure, the second,
        // with none given, click.
        ENode node = item(action("", "trigger:'exposure'," + toast("e", "seen"), toast("c", "clicked")));
        run(node, Decider.EXPOSURE);
        assertEquals(Collections.singletonList("seen"), toasts());
        click(node);
        assertEquals(Arrays.asList("seen", "clicked"), toasts());
    }

    @Test
    public void flowRulesRunInOrder() throws Exception {
        // The order comes from the @rules list, c then a then b, not from the order the rules are
        // written in.
        click(item(action("@flow{@rules{c,a,b}}", toast("a", "a"), toast("b", "b"), toast("c", "c"))));

        assertEquals(Arrays.asList("c", "a", "b"), toasts());
    }

    /**
     * Inserts extra:{state:…} right after the action's first brace; state is pasted raw, so
     * strings need their own quotes ('on') while numbers do not (2).
     */
    static String stateItem(String state, String flow) {
        return action(flow, toast("a", "a"), toast("b", "b")).replaceFirst("\\{", "{extra:{state:" + state + "},");
    }

    @Test
    public void flowFollowsSignInAndSwitchValueAndSkipsMalformedFlows() throws Exception {
        // Signed out, the @if takes its else branch and toasts out; after the sign-in the same
        // flow toasts in.
        String ifLogin = "@flow{@if(isLogin)?{@rules{a}}:{@rules{b}}}";
        click(item(action(ifLogin, toast("a", "in"), toast("b", "out"))));
        AccountProxy.getProxy().login(page.get(), "test");
        click(item(action(ifLogin, toast("a", "in"), toast("b", "out"))));
        assertEquals(Arrays.asList("out", "in"), toasts());

        // Keys match extra.state: 'on' runs a, 2 runs b then a, and 'off' falls to default b,
        // adding a, b, a, b.
        String onOff = "@flow{@switch(extra.state)?{on:@rules{a},2:@rules{b,a},default:@rules{b}}}";
        click(item(stateItem("'on'", onOff)));
        click(item(stateItem("2", onOff)));
        click(item(stateItem("'off'", onOff)));
        assertEquals(Arrays.asList("out", "in", "a", "b", "a", "b"), toasts());

        // None of these flows picks a rule here: rules not wrapped in @flow, @if without else,
        // @switch with no matching case and no default, and a condition with a call in it; each
        // reports false and toasts nothing.
        for (String flow : new String[] {"@rules{a}", "@flow{@if(isLogin)?{@rules{a}}}",
                "@flow{@switch(extra.state)?{on:@rules{a}}}", "@flow{@if(a(b))?{@rules{a}}:{@rules{b}}}"}) {
            assertTrue(click(item(stateItem("'off'", flow))).contains("ExcActionListResult=false"));
        }
        // Still the six toasts from above.
        assertEquals(6, toasts().size());
    }

    @Test
    public void equalNewChainReplacesOlderOfPage() throws Exception {
        // Both chains wait unrun until the looper idles; the newer chain with the same flow
        // replaces the older one, so only second shows.
        runPaused(item(action("@flow{@rules{t}}", toast("t", "first"))), Decider.CLICK);
        runPaused(item(action("@flow{@rules{t}}", toast("t", "second"))), Decider.CLICK);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList("second"), toasts());
    }

    @Test
    public void releaseByNodeSparesOtherNodesAndSoftReleaseSparesOtherChains() throws Exception {
        ENode first = item(action("@flow{@rules{x}}", toast("x", "first")));
        runPaused(first, Decider.CLICK);
        runPaused(item(action("@flow{@rules{y}}", toast("y", "second"))), Decider.CLICK);
        // Releasing by node drops only the first item's chain, and the soft release leaves the
        // second to run on idle.
        Decider.releaseByNode("NativeActivity", first);
        Decider.softRelease("NativeActivity", "test");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList("second"), toasts());
    }

    @Test
    public void reportsCarryTriggerFlowAndActionsAndDataFailurePostsRequest() throws Exception {
        List<String> sent = new CopyOnWriteArrayList<>();
        // The server accepts only the report api and records each request's version and
        // exceptionInfo.
        server = MTopServer.start((api, version, params) -> {
            if (!api.equals("mtop.booth.cloud.client.report")) {
                throw new MTopException(404, "no api " + api);
            }
            sent.add(version + " " + params.optString("exceptionInfo"));
            return "{}";
        });
        // The start report and the completion report both carry the trigger, the flow text and the
        // rules as JSON; the completion adds the state 1.
        String done = click(item(action("@flow{@rules{t}}", toast("t", "hi"))));
        String start = reports("Decider_ExcStart").get(0);
        assertTrue(start.contains("trigger=click"));
        assertTrue(start.contains("flowControl=@flow{@rules{t}}"));
        assertTrue(start.contains("\"toastContent\":\"hi\""));
        assertTrue(done.contains("trigger=click"));
        assertTrue(done.contains("flowControl=@flow{@rules{t}}"));
        assertTrue(done.contains("\"toastContent\":\"hi\""));
        assertTrue(done.contains("\"state\":1"));

        // A rule flagged exception:'true' still runs its toast, but also logs a data failure that
        // is posted to the report api with version 1.0.
        click(item(action("@flow{@rules{t}}", toast("t", "odd") + ",exception:'true'")));
        assertEquals(Arrays.asList("hi", "odd"), toasts());
        waitFor(() -> sent.size() == 1);
        assertTrue(reports("Decider_Data_Failure").get(0).contains("\"exception\":\"true\""));
        assertTrue(sent.get(0).startsWith("1.0 {"));
        assertTrue(sent.get(0).contains("\"trigger\":\"click\""));
    }
}
