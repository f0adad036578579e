// Stand-in for the host's remote config: a value is the Java system property of that key.
package com.youku.android.mws.provider.config;

public class ConfigProxy {
    private static final ConfigProxy sProxy = new ConfigProxy();

    public static ConfigProxy getProxy() {
        return sProxy;
    }

    public String getValue(String key, String def) {
        return System.getProperty(key, def);
    }
}
