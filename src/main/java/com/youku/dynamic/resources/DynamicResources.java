/*
 * Resource helpers that read through the app context held by AppContextHolder. When that context
 * is null, they fall back to the PluginApplication instance.
 */
package com.youku.dynamic.resources;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.youku.dynamic.AppContextHolder;
import com.youku.dynamic.PluginApplication;

/**
 * description: 插件Resources工具类
 */
public class DynamicResources {

    public static Resources getResources2() {
        return AppContextHolder.getAppContext() != null ? AppContextHolder.getAppContext().getResources() : PluginApplication.getInstance().getResources();
    }

    public static Drawable getDrawable2(int id) {
        Drawable drawable = null;
        // Any exception while loading is printed, and null is returned instead.
        try {
            drawable = getResources2().getDrawable(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }

    public static int getDimensionPixelSize2(int id) {
        // Unlike getDrawable2, failures here are not caught and reach the caller.
        return getResources2().getDimensionPixelSize(id);
    }
}
