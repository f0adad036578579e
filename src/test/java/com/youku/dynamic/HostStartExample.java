/*
 * Runs the plug-in inside a Robolectric host and prints what its dynamic page shows; it asserts
 * nothing. run() starts the plug-in through PluginHost, then registers the host's HostItem for
 * item type 1 and a classic parser for level 3, key "1". A local MTop server answers the requests:
 * the freezone api gets page.json with $freeBizId filled in, and any other api is treated as a bet
 * and echoed back. The activity is opened by a deep link and polled with PluginHost.await until
 * items appear. The ACTION item's node is then routed to raise a toast, and the server is stopped
 * in finally even when a step throws.
 */
package com.youku.dynamic;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.android.mws.provider.mtop.MTopServer;
import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.Item;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.raptor.framework.model.factory.ItemCreator;
import com.youku.raptor.framework.model.factory.ItemFactory;
import com.youku.raptor.framework.model.factory.NodeParserFactory;
import com.youku.uikit.item.ItemBase;
import com.youku.uikit.model.entity.item.EItemClassicData;
import com.youku.uikit.model.parser.item.ItemClassicNodeParser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: the plug-in run the way its host runs it. The host app (Robolectric's application)
 * starts the plug-in, serves the example's page from the loopback content server, opens the dynamic
 * page, prints what it shows, then clicks the page's ACTION item and prints the toast.
 * Run it with `mvn -q -B test -Dtest=HostStartExample`.
 */
@RunWith(RobolectricTestRunner.class)
public class HostStartExample {

    /** The host's own plain item, here for the page's ACTION item: it shows its title. */
    static class HostItem extends ItemBase {
        private final TextView mTitle;

        /**
         * The title view is made from the raptor context's Context and added as the item's only
         * child, so bindData has somewhere to put the text.
         */
        HostItem(RaptorContext raptorContext) {
            super(raptorContext);
            mTitle = new TextView(raptorContext.getContext());
            addView(mTitle);
        }

        @Override
        public void bindData(ENode data) {
            super.bindData(data);
            // The cast holds only when the node's s_data is EItemClassicData, and any other data
            // throws ClassCastException; optString gives an empty string when "title" is absent,
            // so such a node shows a blank title.
            mTitle.setText(((EItemClassicData) data.data.s_data).extra.xJsonObject.optString("title"));
        }
    }

    @Test
    public void run() throws Exception {
        // Start-up clears and refills the general factories (see PluginHost.startPlugin), so the
        // host's own registrations below must follow it or they would be wiped.
        PluginHost.startPlugin(2120906000, new PluginHost.Bridge());
        ItemFactory.getGeneralFactory().registerItem(1, new ItemCreator() {
            @Override
            public Item createItem(RaptorContext raptorContext) {
                return new HostItem(raptorContext);
            }

            @Override
            public int getCachedSize() {
                return 1;
            }
        });
        // Pairs level 3 with key "1", the same shape as the (3, "3004") pair that
        // PluginApplicationTest expects the plug-in to register for its guess item.
        NodeParserFactory.getGeneralFactory().registerParser(3, "1", new ItemClassicNodeParser());

        String page;
        // Read from the test classpath; a missing resource gives a null stream, and readAllBytes
        // then throws.
        try (InputStream in = getClass().getResourceAsStream("/start/page.json")) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        MTopServer server = MTopServer.start((api, version, params) -> {
            if ("mtop.fireworks.nodes.freezone".equals(api)) {
                // String.replace swaps every occurrence, so a request carrying freeBizId 2021, as
                // the deep link below sets, gets 2021 everywhere $freeBizId stood in the page.
                return page.replace("$freeBizId", params.optString("freeBizId"));
            }
            // The bet body arrives as a JSON string under "params"; the "{}" default makes a
            // missing body give empty score and option rather than a parse failure.
            JSONObject bet = new JSONObject(params.optString("params", "{}"));
            // For example, a score of 10 on option 1 answers bizMsgInfo "bet 10 on 1".
            return "{\"data\": {\"bizSuccess\": true, \"bizMsgInfo\": \"bet " + bet.optString("score") + " on " + bet.optString("optionId") + "\"}}";
        });
        try {
            DynamicActivity activity = Robolectric.buildActivity(DynamicActivity.class,
                    new Intent(Intent.ACTION_VIEW, Uri.parse("yunostv_yingshi://dynamic?freeBizId=2021&freeBizType=guess"))).setup().get();
            View decor = activity.getWindow().getDecorView();
            // Items appear only after the page reply is handled, so the decor view is polled until
            // at least one ItemBase is in the tree.
            PluginHost.await(() -> !DynamicActivityTest.views(decor, ItemBase.class, new ArrayList<>()).isEmpty());
            List<ItemBase> items = DynamicActivityTest.views(decor, ItemBase.class, new ArrayList<>());

            System.out.println("Page " + activity.getPageName() + ", " + items.size() + " items");
            ENode actionNode = null;
            for (ItemBase item : items) {
                // The bound node is taken from the item's private mData field by reflection.
                ENode node = ReflectionHelpers.getField(item, "mData");
                System.out.println("item " + node.id + " (type " + node.type + "): " + shownText(item, new StringBuilder()));
                // If several items have bizType ACTION, the last one in traversal order is kept.
                if ("ACTION".equals(((EItemClassicData) node.data.s_data).bizType)) {
                    actionNode = node;
                }
            }
            // findViewById returns the first match in the tree, so this is the first guess card's
            // default container.
            View guess = activity.findViewById(R.id.container_default);
            System.out.println("guess card: " + ItemGuessTest.text(guess, R.id.tv_title) + " | options: "
                    + ItemGuessTest.text(guess, R.id.tv_item1) + " x" + ItemGuessTest.text(guess, R.id.tv_multiple_1) + ", "
                    + ItemGuessTest.text(guess, R.id.tv_item_2) + " x" + ItemGuessTest.text(guess, R.id.tv_multiple_2));

            RaptorContext raptorContext = activity.getRaptorContext();
            System.out.println("click " + actionNode.id + ": " + raptorContext.getRouter().start(raptorContext, actionNode, null, false));
            // The toast follows the bet reply, so poll until ShadowToast has one.
            PluginHost.await(() -> ShadowToast.getTextOfLatestToast() != null);
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop();
        }
    }

    /**
     * Collects the text of visible, non-empty TextViews depth-first and joins them with " | "; for
     * example, children showing "A", "" and "B" give "A | B". A hidden TextView is skipped, and it
     * is not recursed into because it is not a ViewGroup.
     */
    private static StringBuilder shownText(View view, StringBuilder out) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            out.append(out.length() > 0 ? " | " : "").append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shownText(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
