/*
 * Redirects two Window calls so that, in plugin mode, drawables and layouts load from the plugin
 * resources and context captured by Redirect.init rather than from the window's own context.
 */
package com.calbetra.agileplugin.redirect;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

public class Window {

    public static void setBackgroundDrawableResource(android.view.Window orig, int resid) {
        if (Redirect.isPluginMode()) {
            // The drawable comes from the plugin Resources, so resid must be a plugin resource id.
            Drawable drawable = Redirect.getResources().getDrawable(resid);
            orig.setBackgroundDrawable(drawable);
        } else {
            orig.setBackgroundDrawableResource(resid);
        }
    }

    // 插件模式下使用插件Context克隆的LayoutInflater加载布局
    public static void setContentView(android.view.Window window, int layoutResId) {
        if (Redirect.isPluginMode()) {
            final LayoutInflater inflater = window.getLayoutInflater().cloneInContext(Redirect.getContext());
            // A null root means the inflater does not build LayoutParams from the layout root's
            // layout attributes.
            View v = inflater.inflate(layoutResId, null);
            window.setContentView(v);
        } else {
            window.setContentView(layoutResId);
        }
    }

}
