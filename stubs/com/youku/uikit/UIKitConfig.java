// Stand-in for the host's UI kit config: settings "home_shell" and "debug_mode".
package com.youku.uikit;

public class UIKitConfig {
    public static boolean ENABLE_TEMPLATE_PRE_DATA = false;

    public static boolean isHomeShell() {
        return Boolean.getBoolean("home_shell");
    }

    public static boolean isDebugMode() {
        return Boolean.getBoolean("debug_mode");
    }
}
