// Stand-in for the host's map utilities: puts that skip null keys and values.
package com.youku.tv.uiutils.map;

import java.util.Map;

public class MapUtils {

    public static void putValue(Map<String, String> map, String key, String value) {
        if (map != null && key != null && value != null) {
            map.put(key, value);
        }
    }

    public static void putMap(Map<String, String> map, Map<String, String> values) {
        if (map != null && values != null) {
            for (Map.Entry<String, String> entry : values.entrySet()) {
                putValue(map, entry.getKey(), entry.getValue());
            }
        }
    }
}
