// Stand-in for the host's colour tokens: plain colours for the tokens the plug-in names.
package com.youku.tv.resource.utils;

import android.graphics.Color;

import java.util.HashMap;
import java.util.Map;

public class ColorTokenUtil {
    private static final Map<String, Integer> sColors = new HashMap<>();

    static {
        sColors.put("color_primaryInfo_white", Color.WHITE);
        sColors.put("color_primaryInfo_black", Color.BLACK);
        sColors.put("color_bg_select_white", 0xFFF2F2F2);
        sColors.put("color_bg_primaryGrouped_black", 0xFF2A2B33);
        sColors.put("color_blue_gradients", 0xFF1E6FFF);
    }

    public static int getColorInt(String token) {
        Integer color = sColors.get(token);
        return color == null ? Color.GRAY : color;
    }
}
