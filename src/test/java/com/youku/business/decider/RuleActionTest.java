package com.youku.business.decider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.youku.android.mws.provider.account.AccountProxy;
import com.youku.raptor.foundation.eventBus.interfaces.Event;
import com.youku.raptor.framework.event.EventKit;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.uikit.defination.EventDef.EventNodeRefresh;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Each rule action, run by a click on an item, to its result. */
@RunWith(RobolectricTestRunner.class)
public class RuleActionTest extends DeciderPage {

    @Test
    public void toastShowsSystemToastOrCustomVipToast() throws Exception {
        // Duration 4 shows the plain toast as LENGTH_LONG; useCustomToast builds a toast with its
        // own view.
        click(item(action("@flow{@rules{s,v}}",
                "id:'s',actionType:'TOAST',toastContent:'plain',duration:4",
                "id:'v',actionType:'TOAST',toastContent:'vip',useCustomToast:'true',toastToken:'toast_vip'")));

        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        assertEquals(Arrays.asList("plain", "vip"), toasts());
        assertEquals(Toast.LENGTH_LONG, shown.get(0).getDuration());
        // The plain toast sets no custom view.
        assertNull(shown.get(0).getView());
        // The custom toast's view is a LinearLayout with two children.
        assertEquals(2, ((LinearLayout) shown.get(1).getView()).getChildCount());
    }

    @Test
    public void uriStartsViewIntentWithSpm() throws Exception {
        // A URI rule opens its uri with ACTION_VIEW.
        click(item(action("@flow{@rules{u}}", "id:'u',actionType:'URI',uri:'yunostv_yingshi://detail?id=7'")));

        Intent intent = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("yunostv_yingshi://detail?id=7", intent.getDataString());
        // The rule names no spm, so a.b.c.d comes from the page or item context.
        assertEquals("a.b.c.d", intent.getStringExtra("spm"));
    }

    @Test
    public void loginSignsInThenRoutesRootAndRefreshes() throws Exception {
        // afterExecuteRoot routes to the root uri after the sign-in; refresh type 1 refreshes the
        // item's parent.
        ENode node = item(action("@flow{@rules{l}}", "id:'l',actionType:'LOGIN',afterExecuteRoot:'true',afterLoginRefreshType:1"));
        click(node);

        assertTrue(AccountProxy.getProxy().isLogin());
        assertEquals("yunostv_yingshi://root", shadowOf(page.get()).getNextStartedActivity().getDataString());
        assertEquals(1, refreshes.size());
        assertSame(node.parent, ((EventNodeRefresh) refreshes.get(0)).node);
    }

    @Test
    public void loginRefreshesOnlyForTypes1And2() throws Exception {
        // Type 2 refreshes three levels up from the item, the module.
        ENode node = item(action("@flow{@rules{l}}", "id:'l',actionType:'LOGIN',afterLoginRefreshType:2"));
        click(node);
        assertSame(node.parent.parent.parent, ((EventNodeRefresh) refreshes.get(0)).node);

        // Type 3 posts no refresh and, without afterExecuteRoot, starts no activity.
        click(item(action("@flow{@rules{l}}", "id:'l',actionType:'LOGIN',afterLoginRefreshType:3")));
        assertEquals(1, refreshes.size());
        assertNull(shadowOf(page.get()).getNextStartedActivity());
    }

    @Test
    public void accountBindRoutesRootOnlyOnSuccess() throws Exception {
        // While signed out the bind fails, as the account log shows, and the root route is
        // skipped.
        ENode node = item(action("@flow{@rules{b}}", "id:'b',actionType:'ACCOUNT_BIND',afterExecuteRoot:'true'"));
        click(node);
        assertEquals("bind, success = false", ShadowLog.getLogsForTag("AccountProxy").get(0).msg);
        assertNull(shadowOf(page.get()).getNextStartedActivity());

        // Once signed in the bind succeeds and the same node routes to root.
        AccountProxy.getProxy().login(page.get(), "test");
        click(node);
        assertEquals("yunostv_yingshi://root", shadowOf(page.get()).getNextStartedActivity().getDataString());
    }

    @Test
    public void jsPostsGlobalEventWithTriggerNodeAndParams() throws Exception {
        // The subscriber is on the global event kit, so it is removed in finally to keep it from
        // hearing later tests.
        List<Event> events = new ArrayList<>();
        EventKit.ISubscriber subscriber = events::add;
        EventKit.getGlobalInstance().subscribe(subscriber, "Event.Decider.JS");
        // The toast runs first, so the JS rule still fires when another rule precedes it in the
        // chain.
        ENode node = item(action("@flow{@rules{t,j}}", "id:'t',actionType:'TOAST',toastContent:'hi'",
                "id:'j',actionType:'JS',params:'{\"fn\":\"play\",\"n\":2}'"));
        try {
            click(node);
        } finally {
            EventKit.getGlobalInstance().unsubscribe(subscriber);
        }

        assertEquals(1, events.size());
        // The event's param is a map holding the trigger, the clicked node and the fields parsed
        // from the rule's params string; n arrives as the Integer 2.
        Map<?, ?> params = (Map<?, ?>) events.get(0).param;
        assertEquals("click", params.get("trigger"));
        assertSame(node, params.get("node"));
        assertEquals("play", params.get("fn"));
        assertEquals(2, params.get("n"));
    }

    @Test
    public void reserveMakesProgramAndLiveReservationsAndRemovesProgram() throws Exception {
        // Three rules in order: reserve program p1, reserve live l1, then cancel p1 via doReserve
        // false.
        click(item(action("@flow{@rules{p,l,r}}",
                "id:'p',actionType:'RESERVE',doReserve:'true',programId:'p1'",
                "id:'l',actionType:'RESERVE',doReserve:'true',isLive:'true',liveId:'l1'",
                "id:'r',actionType:'RESERVE',doReserve:'false',programId:'p1'")));

        List<ShadowLog.LogItem> reserved = ShadowLog.getLogsForTag("UserReserveManager");
        // A program reservation logs the page name, a null button and the spm; a live one logs its
        // id and a null.
        assertEquals("reserve program p1 page NativeActivity button null spm a.b.c.d", reserved.get(0).msg);
        assertEquals("reserve live l1 null", reserved.get(1).msg);
        List<ShadowLog.LogItem> store = ShadowLog.getLogsForTag("NetReservation");
        // Only the last store entry matters: after removing p1 the store still holds l1.
        assertEquals("remove p1 [l1]", store.get(store.size() - 1).msg);
    }

    @Test
    public void killProcessFinishesActivitiesAndKillsWhenSettingAllows() throws Exception {
        ENode node = item(action("@flow{@rules{k}}", "id:'k',actionType:'KILL_PROCESS'"));
        // With the property false the activities finish but the process lives; it is cleared in
        // finally so later clicks and tests see the default.
        System.setProperty("decider_kill_process", "false");
        try {
            click(node);
        } finally {
            System.clearProperty("decider_kill_process");
        }
        assertTrue(page.get().isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        // With the property gone the same rule kills the process.
        click(node);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void refreshPostsPageModuleAndItemRootRefresh() throws Exception {
        // Three refresh levels: 3 refreshes the module's parent, the page, even with a contentId;
        // 2 refreshes the module; 1 refreshes the item's parent and passes contentType on.
        ENode node = item(action("@flow{@rules{p,m,r}}",
                "id:'p',actionType:'REFRESH',refreshType:3,contentId:'x'",
                "id:'m',actionType:'REFRESH',refreshType:2",
                "id:'r',actionType:'REFRESH',refreshType:1,contentType:'guess'"));
        click(node);

        ENode module = node.parent.parent.parent;
        assertEquals(3, refreshes.size());
        assertSame(module.parent, ((EventNodeRefresh) refreshes.get(0)).node);
        assertSame(module, ((EventNodeRefresh) refreshes.get(1)).node);
        EventNodeRefresh root = (EventNodeRefresh) refreshes.get(2);
        assertSame(node.parent, root.node);
        assertEquals("guess", root.ext.get("contentType"));
        // The module refresh carries no extras.
        assertNull(((EventNodeRefresh) refreshes.get(1)).ext);
    }

    @Test
    public void refreshByContentIdFindsItemInModuleOrFails() throws Exception {
        // With a contentId, type 1 refreshes the item with that id in the module, here the clicked
        // item itself.
        ENode node = item(action("@flow{@rules{r}}", "id:'r',actionType:'REFRESH',refreshType:1,contentId:'i'"));
        assertTrue(click(node).contains("ExcActionListResult=true"));
        assertSame(node, ((EventNodeRefresh) refreshes.get(0)).node);

        // No item has the id none, so the rule fails, the chain reports false and no refresh is
        // posted.
        String report = click(item(action("@flow{@rules{r}}", "id:'r',actionType:'REFRESH',refreshType:1,contentId:'none'")));
        assertTrue(report.contains("ExcActionListResult=false"));
        assertEquals(1, refreshes.size());
    }

    @Test
    public void unknownActionTypeFailsChain() throws Exception {
        // The toast rule runs before the unknown type ends the chain as failed with one failure
        // report.
        String report = click(item(action("@flow{@rules{t,x}}", "id:'t',actionType:'TOAST',toastContent:'hi'",
                "id:'x',actionType:'VIBRATE'")));

        assertEquals(Arrays.asList("hi"), toasts());
        assertTrue(report.contains("ExcActionListResult=false"));
        assertEquals(1, reports("Decider_Failure").size());
    }
}
