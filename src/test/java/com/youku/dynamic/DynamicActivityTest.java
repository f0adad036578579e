/*
 * Tests the dynamic page activity against a local content server that serves one page: a module
 * holding a container with two guess items. Each test starts the plugin host and the server, opens
 * the activity with a uri query and waits until both guess cards are in the view tree; the query
 * decides the request's params, the page's paddings and switches, and a forced sign-in. Later
 * steps post refresh events and check which requests the page sends and which node it keeps as its
 * first page.
 */
package com.youku.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.youku.android.mws.provider.account.AccountProxy;
import com.youku.android.mws.provider.mtop.MTopServer;
import com.youku.dynamic.event.GlobalEventSender;
import com.youku.dynamic.guess.item.ItemGuess;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.raptor.framework.resource.ResourceKit;
import com.youku.uikit.defination.EventDef;
import com.youku.uikit.form.impl.TabPageForm;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class DynamicActivityTest {
    /**
     * A guess with two options; GUESS3 adds a third by replacing the closing bracket and brace of
     * the option list.
     */
    static final String GUESS2 = "{'title':'Who wins?','end_time':1620000000000,'all_bet_people':12,'min_bet_num':10,"
            + "'integral':50,'group_id':3,'question_id':'q9','option_list':[{'id':1,'name':'A','odds':1.55},{'id':2,'name':'B','odds':2.5}]}";
    static final String GUESS3 = GUESS2.replace("]}", ",{'id':3,'name':'C','odds':4}]}");
    /**
     * Module m1 holds a container with two items, i1 and i2, of type 3004; every quote here is
     * single and becomes double in the server's answer.
     */
    static final String MODULE = "{'id':'m1','type':'module','level':1,'report':{'map':{'spm':'a.b.m1'}},'nodes':[{'id':'c1',"
            + "'type':'dynamic_no_padding','level':2,'nodes':[" + item("i1", GUESS2) + "," + item("i2", GUESS3) + "]}]}";
    static final String PAGE = "{'id':'7','type':'page','level':0,'report':{'map':{'spm':'a.b','channel_name':'Guesses'}},'nodes':[" + MODULE + "]}";

    /** The requests the content server took, and the apis they went to. */
    static final List<JSONObject> requests = new CopyOnWriteArrayList<>();
    static final List<String> apis = new CopyOnWriteArrayList<>();

    /**
     * A level-3 item of type 3004 with the guess as its extra.
     */
    private static String item(String id, String guess) {
        return "{'id':'" + id + "','type':'3004','level':3,'data':{'s_data':{'bizType':'URI','extra':" + guess + "}}}";
    }

    /** Serves the page, a module by its moduleIds, and any other api through the given handler. */
    static MTopServer startServer(MTopServer.Handler other) throws Exception {
        requests.clear();
        apis.clear();
        // Only the freezone api is served here; with moduleIds the answer is the module alone,
        // otherwise the whole page.
        return MTopServer.start((api, version, params) -> {
            requests.add(params);
            apis.add(api);
            if (!api.equals("mtop.fireworks.nodes.freezone")) {
                return other.answer(api, version, params);
            }
            return ("{'data':" + (params.has("moduleIds") ? MODULE : PAGE) + "}").replace('\'', '"');
        });
    }

    /**
     * setup drives the activity through create, start and resume with the dynamic uri.
     */
    static ActivityController<DynamicActivity> open(String query) {
        return Robolectric.buildActivity(DynamicActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("yunostv_yingshi://dynamic?" + query))).setup();
    }

    /** The views of that type in the tree under view, outermost first. */
    static <T extends View> List<T> views(View view, Class<T> type, List<T> found) {
        // A matching view is collected without searching its children, so only the outermost match
        // in each branch is kept.
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    static List<ItemGuess> cards(DynamicActivity activity) {
        return views(activity.getWindow().getDecorView(), ItemGuess.class, new ArrayList<>());
    }

    static void close(ActivityController<DynamicActivity> controller) {
        if (controller != null) {
            controller.destroy();
        }
    }

    private MTopServer server;
    private ActivityController<DynamicActivity> controller;

    @Before
    public void setUp() throws Exception {
        // The plugin host must be running before the activity opens; idling runs the work it
        // posts.
        PluginHost.startPlugin(2120906000, new PluginHost.Bridge());
        shadowOf(Looper.getMainLooper()).idle();
        server = startServer(null);
    }

    @After
    public void tearDown() {
        close(controller);
        server.stop();
    }

    private DynamicActivity openPage(String query) throws Exception {
        controller = open(query);
        DynamicActivity activity = controller.get();
        // The page counts as loaded once both guess cards are in the view tree.
        PluginHost.await(() -> cards(activity).size() == 2);
        return activity;
    }

    @Test
    public void opensPageFromServer() throws Exception {
        DynamicActivity activity = openPage("freeBizId=7&freeBizType=guess");

        // The first request carries the uri's id and type, page 1 of size 10 and scope 1.
        JSONObject request = requests.get(0);
        assertEquals("7", request.getString("freeBizId"));
        assertEquals("guess", request.getString("freeBizType"));
        assertEquals(1, request.getInt("page_no"));
        assertEquals(10, request.getInt("page_size"));
        assertEquals(1, request.getInt("scope"));
        // The channel name and page spm come from the page's report map.
        assertEquals("Guesses", getField(activity, "channelName"));
        Map<String, String> properties = activity.getPageProperties();
        assertEquals("a.b", properties.get("spm"));
        assertEquals("guess", properties.get("freeBizType"));
        assertEquals("7", properties.get("freeBizId"));
    }

    @Test
    public void uriSetsUpThePage() throws Exception {
        DynamicActivity activity = openPage("tabName=Mine&headEmpty=120&disableBottomTip=true&enableMiniRefresh=false");

        // With no freeBizId in the uri the request sends 0.
        assertEquals("0", requests.get(0).getString("freeBizId"));
        assertEquals("Mine", getField(activity, "channelName"));
        TabPageForm form = getField(activity, "mTabPageForm");
        assertFalse((Boolean) getField(form, "mEnableBottomTip"));
        assertFalse((Boolean) getField(form, "mEnableMinimumRefresh"));
        // headEmpty in dp sets the content's top padding; a later intent with high sets 74 dp.
        assertEquals(ResourceKit.getGlobalInstance().dpToPixel(120), form.getContentView().getPaddingTop());

        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("yunostv_yingshi://dynamic?headEmpty=high")));
        assertEquals(ResourceKit.getGlobalInstance().dpToPixel(74), form.getContentView().getPaddingTop());
    }

    @Test
    public void forceLoginSignsInFirst() throws Exception {
        // Opening signed out signs in, finishes the activity and toasts, without requesting the
        // page.
        controller = open("forceLogin=true");

        assertTrue(AccountProxy.getProxy().isLogin());
        assertTrue(controller.get().isFinishing());
        assertEquals("亲，请检查是否登录哦~", ShadowToast.getTextOfLatestToast());
        controller.destroy();

        // Now signed in, the page opens and the first request is sent.
        openPage("forceLogin=true");
        assertEquals(1, requests.size());
    }

    @Test
    public void reloadsPageAndModule() throws Exception {
        DynamicActivity activity = openPage("freeBizId=7&freeBizType=guess");
        ENode page = getField(activity, "mFirstPageNode");

        // This global event reloads the whole page from page 1, replacing the first page node.
        GlobalEventSender.GlobalEventPoster.postEvent("refresh_tab_page_selected", null, false);
        PluginHost.await(() -> requests.size() == 2 && getField(activity, "mFirstPageNode") != page);
        assertEquals(1, requests.get(1).getInt("page_no"));

        ENode reloaded = getField(activity, "mFirstPageNode");
        ENode module = reloaded.nodes.get(0);
        // A module refresh requests that module by id and spm with the page's type but without
        // freeBizId, and swaps the module node.
        activity.getRaptorContext().getEventKit().post(new EventDef.EventNodeRefresh(module, 1, false), false);
        PluginHost.await(() -> reloaded.nodes.get(0) != module);
        JSONObject request = requests.get(2);
        assertEquals("m1", request.getString("moduleIds"));
        assertEquals("a.b.m1", request.getString("moduleSpms"));
        assertEquals("guess", request.getString("freeBizType"));
        assertFalse(request.has("freeBizId"));

        // A node loaded for another id does not replace the current first page node.
        activity.onNodeLoaded("8", page);
        assertSame(reloaded, getField(activity, "mFirstPageNode"));
    }
}
