/*
 * Drives the plug-in's guess cards in a Robolectric DynamicActivity against a local MTop server
 * whose bet handler, answerBet, records each bet and decides whether it succeeds or fails. setUp
 * starts the plug-in and the server. Each test opens the page once through card(), which waits
 * until both guess cards exist, then clicks option, stake and join views and checks the visible
 * containers, the texts and the recorded bets. Server replies arrive asynchronously, so any check
 * that follows a reply goes through PluginHost.await or an explicit looper idle. tearDown closes
 * the activity before stopping the server.
 */
package com.youku.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.youku.android.mws.provider.account.AccountProxy;
import com.youku.android.mws.provider.mtop.MTopException;
import com.youku.android.mws.provider.mtop.MTopServer;
import com.youku.dynamic.guess.item.ItemGuess;
import com.youku.dynamic.mtop.GuessMTop;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ItemGuessTest {
    /**
     * Every bet body the server received, in arrival order; it is copy-on-write so the handler can
     * add to it while a test thread reads it.
     */
    private final List<com.alibaba.fastjson.JSONObject> bets = new CopyOnWriteArrayList<>();
    private MTopServer server;
    /**
     * Stays null until card() first opens the page; every later card() call in the same test
     * reuses that activity.
     */
    private ActivityController<DynamicActivity> controller;

    /**
     * Takes bets of up to 20 on option 1 and refuses others; a larger stake fails for low balance,
     * as does a request with "error" with that message.
     */
    private String answerBet(String api, String version, JSONObject params) throws MTopException {
        // An "error" param fails the request before the body is parsed, so nothing is added to
        // bets; requestGuessFailures uses this to drive GuessMTop directly.
        if (params.has("error")) {
            throw new MTopException(500, params.optString("error"));
        }
        com.alibaba.fastjson.JSONObject bet = JSON.parseObject(params.optString("params"));
        bets.add(bet);
        // The bet is recorded before the stake check, so a refused stake of 30 still appears in
        // bets, as serverBalanceRefusalShowsLowBalanceFailure expects.
        if (bet.getIntValue("score") > 20) {
            throw new MTopException(500, "FAIL_BIZ_INSUFFICIENT_BALANCE_ERROR");
        }
        // Success needs the expected action and name and option 1; for example, a stake of 10 on
        // option 2 answers bizSuccess false with "Option closed", the text that joinFailures
        // expects on the fail view.
        boolean taken = "ott_2021_guess".equals(params.optString("action")) && "makeBet".equals(params.optString("name"))
                && "1".equals(bet.getString("optionId"));
        return "{\"data\":{\"bizSuccess\":" + taken + ",\"bizMsgCode\":\"CLOSED\",\"bizMsgInfo\":\"Option closed\"}}";
    }

    @Before
    public void setUp() throws Exception {
        // Every test starts the plug-in afresh, which also clears the general factories, so no
        // registrations carry over between tests.
        PluginHost.startPlugin(2120906000, new PluginHost.Bridge());
        // Runs the work that start-up posted to the main looper before the server is started.
        shadowOf(Looper.getMainLooper()).idle();
        server = DynamicActivityTest.startServer(this::answerBet);
    }

    @After
    public void tearDown() {
        DynamicActivityTest.close(controller);
        server.stop();
    }

    /** Opens the page and gives its guess card of two options (0) or three (1). */
    private ItemGuess card(int index) throws Exception {
        if (controller == null) {
            controller = DynamicActivityTest.open("freeBizId=7&freeBizType=guess");
        }
        // Waiting for both cards also covers the page's asynchronous load. Index 0 is the
        // two-option card and index 1 the three-option card, as stakeButtonsAndFocus checks.
        PluginHost.await(() -> DynamicActivityTest.cards(controller.get()).size() == 2);
        return DynamicActivityTest.cards(controller.get()).get(index);
    }

    /**
     * Gives the text of the TextView with that id inside the card; a missing id or a view that is
     * not a TextView throws. HostStartExample uses it too.
     */
    static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    private static boolean shows(View card, int id) {
        return card.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private long moduleRequests() {
        // Counts the recorded requests that carry moduleIds, which are the module refreshes.
        return DynamicActivityTest.requests.stream().filter(r -> r.has("moduleIds")).count();
    }

    /** Waits until the page was bound again after one module request, so the card was replaced. */
    private void awaitModuleRefresh(ItemGuess card) throws Exception {
        // A rebind puts a new ItemGuess at index 0, so comparing by identity with the old card
        // detects it.
        PluginHost.await(() -> DynamicActivityTest.cards(controller.get()).get(0) != card);
        // Exactly one module request is expected, so a second refresh also fails here.
        assertEquals(1, moduleRequests());
    }

    @Test
    public void betOnGuessCard() throws Exception {
        // Signing in first makes the option click open the betting view instead of asking to sign
        // in, the path that optionAsksSignInThenRefreshesModule takes.
        AccountProxy.getProxy().login(RuntimeEnvironment.getApplication(), "test");
        ItemGuess card = card(0);
        assertEquals("Who wins?", text(card, R.id.tv_title));
        // The expected deadline uses the same pattern and the JVM's default time zone, so the
        // check holds in any zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss截止").format(new Date(1620000000000L)), text(card, R.id.tv_time));
        assertEquals("12参与", text(card, R.id.tv_people));
        assertEquals("A", text(card, R.id.tv_item1));
        assertEquals("2.5", text(card, R.id.tv_multiple_2));

        card.findViewById(R.id.ll_item_1).performClick();
        assertTrue(shows(card, R.id.container_betting));
        // The default stake of 10 at odds 1.55 gives 15.5, which the card is expected to show as
        // 15.
        assertEquals("A(1.55)倍", text(card, R.id.tv_chose));
        assertEquals("10", text(card, R.id.tv_guess_value));
        assertEquals("15", text(card, R.id.tv_return));

        // Joining sends the bet, and the success view appears only after the server answers, hence
        // the await.
        card.findViewById(R.id.tv_join).performClick();
        PluginHost.await(() -> shows(card, R.id.container_success));
        com.alibaba.fastjson.JSONObject bet = bets.get(0);
        assertEquals("q9", bet.getString("questionId"));
        assertEquals("1", bet.getString("optionId"));
        assertEquals("1.55", bet.getString("odds"));
        assertEquals("10", bet.getString("score"));
        assertEquals("3", bet.getString("groupId"));
        assertEquals("A(1.55倍)", text(card, R.id.tv_succ_multi));
        assertEquals("10", text(card, R.id.tv_succ_value));

        // Continue returns to the default view at once; the module refresh then replaces the whole
        // card.
        card.findViewById(R.id.tv_continue).performClick();
        assertTrue(shows(card, R.id.container_default));
        awaitModuleRefresh(card);
    }

    @Test
    public void optionAsksSignInThenRefreshesModule() throws Exception {
        // The user is not signed in here, so clicking an option is expected to sign in and refresh
        // the module rather than open the betting view.
        ItemGuess card = card(0);
        card.findViewById(R.id.ll_item_2).performClick();

        assertTrue(AccountProxy.getProxy().isLogin());
        assertTrue(shows(card, R.id.container_default));
        awaitModuleRefresh(card);
        // The unbound cards no longer listen for sign-in.
        assertEquals(2, ((List<?>) getField(AccountProxy.getProxy(), "mListeners")).size());
    }

    @Test
    public void stakeButtonsAndFocus() throws Exception {
        AccountProxy.getProxy().login(RuntimeEnvironment.getApplication(), "test");
        ItemGuess two = card(0);
        ItemGuess three = card(1);
        assertTrue(shows(three, R.id.ll_item_3));
        assertEquals("C", text(three, R.id.tv_item_3));
        // The two-option card removes its third option from layout (GONE, not just invisible).
        assertEquals(View.GONE, two.findViewById(R.id.ll_item_3).getVisibility());

        three.findViewById(R.id.ll_item_3).performClick();
        assertEquals("10", text(three, R.id.tv_guess_value));
        assertEquals("40", text(three, R.id.tv_return));
        // Each plus click adds 10 to the stake: 10 becomes 20 and the return 40 becomes 80, so
        // option C pays four times the stake.
        three.findViewById(R.id.tv_plus).performClick();
        assertEquals("20", text(three, R.id.tv_guess_value));
        assertEquals("80", text(three, R.id.tv_return));
        // Two subtract clicks from 20 stop at the minimum of 10, and a toast states that minimum.
        three.findViewById(R.id.tv_subtract).performClick();
        three.findViewById(R.id.tv_subtract).performClick();
        assertEquals("10", text(three, R.id.tv_guess_value));
        assertEquals("最小下注：10", ShadowToast.getTextOfLatestToast());
        three.findViewById(R.id.tv_cancle).performClick();
        assertTrue(shows(three, R.id.container_default));

        // Focus must be inside the two-option card before the click, so that the focus leaving it
        // below can reset it.
        assertTrue(two.findViewById(R.id.ll_item_1).requestFocus());
        two.findViewById(R.id.ll_item_1).performClick();
        assertTrue(shows(two, R.id.container_betting));
        // Moving focus into the other card is expected to put the first card back in its default
        // view.
        assertTrue(three.findViewById(R.id.ll_item_1).requestFocus());
        assertTrue(shows(two, R.id.container_default));
    }

    @Test
    public void betAnsweredAfterFocusLeftKeepsCardDefault() throws Exception {
        AccountProxy.getProxy().login(RuntimeEnvironment.getApplication(), "test");
        ItemGuess card = card(0);
        // Calling card(1) again reuses the page already opened for card(0).
        View elsewhere = card(1).findViewById(R.id.ll_item_1);
        assertTrue(card.findViewById(R.id.ll_item_1).requestFocus());
        card.findViewById(R.id.ll_item_1).performClick();
        card.findViewById(R.id.tv_join).performClick();
        assertTrue(elsewhere.requestFocus());
        // The bet must reach the server before the delayed answer is waited for.
        PluginHost.await(() -> bets.size() == 1);
        // The answer is posted a moment after the bet arrives.
        Thread.sleep(1000);
        // Idling after the sleep delivers the answer that was posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, bets.size());
        // The answer came after focus had left the card, so the card stays in its default view and
        // focus stays where it moved.
        assertTrue(shows(card, R.id.container_default));
        assertTrue(elsewhere.hasFocus());
    }

    @Test
    public void joinFailures() throws Exception {
        AccountProxy.getProxy().login(RuntimeEnvironment.getApplication(), "test");
        ItemGuess card = card(0);
        // Option 2 is refused by the server with "Option closed", so join leads to the fail view.
        card.findViewById(R.id.ll_item_2).performClick();
        card.findViewById(R.id.tv_join).performClick();
        PluginHost.await(() -> shows(card, R.id.container_fail));
        // Focus is expected on the retry button once the fail view shows.
        assertTrue(card.findViewById(R.id.tv_fail_get).hasFocus());
        assertTrue(shows(card, R.id.container_fail));
        assertEquals("Option closed", text(card, R.id.tv_fail_other));
        assertEquals("重新投注", text(card, R.id.tv_fail_get));
        // Retry reopens the betting view, whose chooser is expected to read A(1.55)倍.
        card.findViewById(R.id.tv_fail_get).performClick();
        assertEquals("A(1.55)倍", text(card, R.id.tv_chose));

        // Five plus clicks push the stake beyond the balance of 50 shown below; the card refuses
        // on its own, so bets still holds only the first bet.
        for (int i = 0; i < 5; i++) {
            card.findViewById(R.id.tv_plus).performClick();
        }
        card.findViewById(R.id.tv_join).performClick();
        // No server reply is involved, so a single idle is enough before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(card, R.id.ll_fail_poor));
        assertEquals("50", text(card, R.id.tv_user_value));
        assertEquals(1, bets.size());
        card.findViewById(R.id.tv_fail_cancel).performClick();
        assertTrue(shows(card, R.id.container_default));
        awaitModuleRefresh(card);
    }

    @Test
    public void serverBalanceRefusalShowsLowBalanceFailure() throws Exception {
        AccountProxy.getProxy().login(RuntimeEnvironment.getApplication(), "test");
        ItemGuess card = card(0);
        // Two plus clicks raise the stake from 10 to 30, over answerBet's limit of 20, so the
        // server throws the insufficient-balance error.
        card.findViewById(R.id.ll_item_1).performClick();
        card.findViewById(R.id.tv_plus).performClick();
        card.findViewById(R.id.tv_plus).performClick();
        card.findViewById(R.id.tv_join).performClick();

        PluginHost.await(() -> shows(card, R.id.container_fail));
        assertEquals("30", bets.get(0).getString("score"));
        assertTrue(shows(card, R.id.ll_fail_poor));
        // On the low-balance view the button reads 获取能量, unlike the 重新投注 retry text that
        // joinFailures sees for other failures.
        assertEquals("获取能量", text(card, R.id.tv_fail_get));
    }

    @Test
    public void requestGuessFailures() {
        // Calls GuessMTop directly: the insufficient-balance message comes back as is, while any
        // other error gives null.
        String api = "mtop.yunos.tvpublic.activity.invoke";
        assertEquals("FAIL_BIZ_INSUFFICIENT_BALANCE_ERROR",
                GuessMTop.requestGuess(api, "1.0", "{\"error\":\"FAIL_BIZ_INSUFFICIENT_BALANCE_ERROR\"}", null, null));
        assertNull(GuessMTop.requestGuess(api, "1.0", "{\"error\":\"FAIL_BIZ_OTHER\"}", null, null));
    }
}
