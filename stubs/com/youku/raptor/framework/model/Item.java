// Stand-in for the host's item view: a plain view group bound to an item node.
package com.youku.raptor.framework.model;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.youku.raptor.framework.model.entity.ENode;

public abstract class Item extends FrameLayout {

    public Item(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract void bindData(ENode data);

    public abstract void unbindData();
}
