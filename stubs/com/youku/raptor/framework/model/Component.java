// Stand-in for the host's component view: a plain row of items.
package com.youku.raptor.framework.model;

import android.widget.LinearLayout;

import com.youku.raptor.framework.RaptorContext;

public class Component extends LinearLayout {

    public Component(RaptorContext raptorContext) {
        super(raptorContext.getContext());
        setOrientation(HORIZONTAL);
    }

    public void setLayoutPadding(int left, int top, int right, int bottom) {
        setPadding(left, top, right, bottom);
    }
}
