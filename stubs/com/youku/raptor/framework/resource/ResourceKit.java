// Stand-in for the host's resource kit: dp to pixels by the host app's display density.
package com.youku.raptor.framework.resource;

import com.youku.android.mws.provider.OneService;

public class ResourceKit {
    private static final ResourceKit sInstance = new ResourceKit();

    public static ResourceKit getGlobalInstance() {
        return sInstance;
    }

    public int dpToPixel(float dp) {
        return Math.round(dp * OneService.getApplication().getResources().getDisplayMetrics().density);
    }
}
