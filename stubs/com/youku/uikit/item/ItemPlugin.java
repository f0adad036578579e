// Stand-in for the host's base of plug-in items.
package com.youku.uikit.item;

import android.content.Context;
import android.util.AttributeSet;

import com.youku.raptor.framework.RaptorContext;

public class ItemPlugin extends ItemBase {

    public ItemPlugin(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ItemPlugin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemPlugin(Context context) {
        super(context);
    }

    public ItemPlugin(RaptorContext raptorContext) {
        super(raptorContext);
    }
}
