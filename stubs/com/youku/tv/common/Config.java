// Stand-in for the host's common config: debug mode is the setting "debug_mode".
package com.youku.tv.common;

public class Config {
    public static boolean ENABLE_DEBUG_MODE = Boolean.getBoolean("debug_mode");
}
