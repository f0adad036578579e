// Stand-in for the host's drawable tokens: a rounded GradientDrawable of the token's colour.
package com.youku.tv.resource.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class DrawableTokenUtil {

    public static Drawable getDrawable(String token, float topLeft, float topRight, float bottomRight, float bottomLeft) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ColorTokenUtil.getColorInt(token));
        drawable.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft});
        return drawable;
    }
}
