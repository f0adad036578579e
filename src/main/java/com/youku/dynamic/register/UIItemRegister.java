/*
 * Registers the guess item type with the general item and node-parser factories, reports how many
 * item types registered, and posts a refresh-all event. registerItems drives the flow.
 * registerGuessItem returns false when DynamicTypeDef refuses the type, which counts it as
 * unusable. The creator inflates the guess layout through an inflater cloned onto the app context.
 * The usage report goes out on the thread-pool proxy ten seconds later.
 */
package com.youku.dynamic.register;

import android.view.LayoutInflater;

import com.youku.android.mws.provider.threadpool.ThreadProviderProxy;
import com.youku.dynamic.AppContextHolder;
import com.youku.dynamic.DynamicTypeDef;
import com.youku.dynamic.PluginApplication;
import com.youku.dynamic.R;
import com.youku.dynamic.event.GlobalEventSender;
import com.youku.raptor.foundation.reporter.UTReporter;
import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.Item;
import com.youku.raptor.framework.model.factory.ItemCreator;
import com.youku.raptor.framework.model.factory.ItemFactory;
import com.youku.raptor.framework.model.factory.NodeParserFactory;
import com.youku.tv.common.Config;
import com.youku.tv.uiutils.log.Log;
import com.youku.uikit.item.ItemBase;
import com.youku.uikit.model.parser.item.ItemClassicNodeParser;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * description: Item注册类
 */
public class UIItemRegister {

    public static void registerItems() {
        Log.v("UIItemRegister", " uidynamic init start");
        // Only the guess type is counted, so the pair ends as 1 and 0 or as 0 and 1.
        int usableItems = 0;
        int unusableItems = 0;
        if (registerGuessItem(ItemFactory.getGeneralFactory(), NodeParserFactory.getGeneralFactory())) {
            usableItems++;
        } else {
            unusableItems++;
        }

        reportUsage(usableItems, unusableItems);
        // Posted after registration, so any refresh it triggers already finds the guess item
        // registered.
        GlobalEventSender.GlobalEventPoster.postRefreshAll();

        Log.v("UIItemRegister", " uidynamic init end");
    }

    private static boolean registerGuessItem(ItemFactory itemFactory, NodeParserFactory nodeParserFactory) {
        // Skips both registrations when the type is refused, leaving the factories untouched.
        if (!DynamicTypeDef.isCanRegister(DynamicTypeDef.ITEM_TYPE_GUESS)) {
            Log.e("UIItemRegister", "registerGuessItem error, isCanRegister = false");
            return false;
        }

        itemFactory.registerItem(DynamicTypeDef.ITEM_TYPE_GUESS, new ItemCreator() {
            @Override
            public Item createItem(RaptorContext raptorContext) {
                if (Config.ENABLE_DEBUG_MODE) {
                    Log.i("UIItemRegister", "create registerClockIn.");
                }
                return inflateItem(raptorContext, R.layout.dynamic_item_guess);
            }

            @Override
            public int getCachedSize() {
                return 1;
            }
        });

        // The parser is keyed by the item type as a string, while the creator above takes the type
        // itself; both must change together.
        nodeParserFactory.registerParser(3, String.valueOf(DynamicTypeDef.ITEM_TYPE_GUESS), new ItemClassicNodeParser() {
            @Override
            public int getSpecialRefreshType() {
                return 4;
            }
        });

        return true;
    }

    private static ItemBase inflateItem(RaptorContext raptorContext, int layoutId) {
        ItemBase itemView = null;
        // With a null context no view is built and null goes back to the factory.
        if (raptorContext != null) {
            // Cloning the page inflater onto AppContextHolder's context makes layout resources
            // resolve through that context rather than the page's.
            LayoutInflater inflater = LayoutInflater.from(raptorContext.getContext()).cloneInContext(AppContextHolder.getAppContext());
            itemView = (ItemBase) inflater.inflate(layoutId, null);
            if (itemView != null) {
                // Binds the inflated view to the page context before the factory hands it out.
                itemView.init(raptorContext);
            }
        }
        return itemView;
    }

    private static void reportUsage(final int usableItems, final int unusableItems) {
        // Runs once after a 10-second delay; the counts are captured as final values at call time.
        ThreadProviderProxy.getProxy().schedule(new Runnable() {
            @Override
            public void run() {
                ConcurrentHashMap<String, String> argsMap = new ConcurrentHashMap<>(4);
                argsMap.put("usable_items", String.valueOf(usableItems));
                argsMap.put("unusable_items", String.valueOf(unusableItems));
                // plugin_ver is added only when both the application instance and its package info
                // exist; otherwise the key is absent.
                if (PluginApplication.getInstance() != null && PluginApplication.getInstance().getPackageInfo() != null) {
                    argsMap.put("plugin_ver", String.valueOf(PluginApplication.getInstance().getPackageInfo().versionCode));
                }
                argsMap.put("min_version_items", DynamicTypeDef.toJson());
                UTReporter.getGlobalInstance().reportCustomizedEvent(
                        "plugin_uidynamic_usage",
                        argsMap,
                        "UIDynamic",
                        null);
            }
        }, 10, TimeUnit.SECONDS);
    }
}
