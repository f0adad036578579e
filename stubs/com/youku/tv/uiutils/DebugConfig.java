// Stand-in for the host's debug switch: the setting "debug".
package com.youku.tv.uiutils;

public class DebugConfig {
    public static boolean DEBUG = Boolean.getBoolean("debug");
}
