// Stand-in for the host's MTop api versions.
package com.youku.tv.common.mtop;

public class MTopAPI {
    public static final String API_VERSION_V1 = "1.0";
}
