/*
 * Evaluates a condition string for a decider. Fixed conditions registered in the constructor,
 * currently the login check under ConditionType.LOGIN, are answered directly. Any other string is
 * treated as an EL expression, parsed by the global ExpressionEngine and evaluated against the
 * caller's context. Parsed expressions are cached per label in a static map shared by all callers,
 * and release(label) drops a label's cache when its page goes away.
 */
package com.youku.business.decider.condition;

import android.util.LruCache;

import com.youku.cloudview.Interfaces.IELParser;
import com.youku.cloudview.expression.ExpressionEngine;
import com.youku.tv.uiutils.log.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 条件管理器
 */
public final class ConditionManager {

    /**
     * Keyed by the exact expression string; a match bypasses EL parsing entirely.
     */
    private Map<String, Condition> cacheCondition;
    private static Map<String, LruCache<String, IELParser>> elInfo = new HashMap<>(4);

    private static class Holder {
        private static ConditionManager INSTANCE = new ConditionManager();
    }

    public static ConditionManager getInstance() {
        return Holder.INSTANCE;
    }

    private ConditionManager() {
        cacheCondition = new HashMap<>();
        cacheCondition.put(ConditionType.LOGIN, new LoginCondition());
    }

    /**
     * 控制分支
     *
     * @param ctx 上下文
     * @param el el表达式
     * @param label decider 的业务标签
     * @return 条件的值
     */
    public Object ctrl(Object ctx, String el, String label) {
        // Built-in conditions yield a Boolean; otherwise the result is what the EL parser returns,
        // or null when no parser is obtained.
        if (cacheCondition.containsKey(el)) {
            return cacheCondition.get(el).ctrl();
        }

        LruCache<String, IELParser> parseLruCache = null;
        if (elInfo != null) {
            parseLruCache = elInfo.get(label);
        }
        if (parseLruCache == null) {
            // At most 12 parsers per label; beyond that the least recently used one is evicted.
            parseLruCache = new LruCache<String, IELParser>(12);
            elInfo.put(label, parseLruCache);
        }
        IELParser elParser = parseLruCache.get(el);
        if (elParser == null) {
            elParser = ExpressionEngine.getGlobalInstance().getELParser(el);
        }

        if (elParser == null) {
            Log.w("Decider-Condition", "elParser is null, key = " + el);
            return null;
        }

        // Stores a freshly parsed parser; on a cache hit this just replaces the entry with itself.
        parseLruCache.put(el, elParser);
        return elParser.getValueFromEL(ctx);
    }

    /**
     * 页面销毁时，清除缓存
     *
     * @param label decider 的业务标签
     */
    public void release(String label) {
        if (elInfo == null || elInfo.isEmpty()) {
            return;
        }
        LruCache<String, IELParser> parseLruCache = elInfo.get(label);
        if (parseLruCache != null) {
            parseLruCache.evictAll();
        }
        // Removing the label means the next ctrl call for it starts with a new, empty cache.
        elInfo.remove(label);
    }
}
