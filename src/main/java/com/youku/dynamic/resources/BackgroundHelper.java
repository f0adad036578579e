/*
 * Sets a view's background in one static call that does nothing when the view is null, rather than
 * throwing.
 */
package com.youku.dynamic.resources;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * description: 背景设置工具类
 */
public class BackgroundHelper {

    /**
     * A null drawable clears the background, as the drawables may not exist yet when views are
     * first set up.
     */
    public static void setBackground(View view, Drawable drawable) {
        if (view != null) {
            view.setBackground(drawable);
        }
    }
}
