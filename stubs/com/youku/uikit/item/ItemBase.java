// Stand-in for the host's item: a plain view group that keeps its node and hears when focus
// enters or leaves it.
package com.youku.uikit.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.Item;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.raptor.framework.resource.ResourceKit;

public class ItemBase extends Item {
    protected RaptorContext mRaptorContext;
    protected ENode mData;
    protected float mCornerRadius;
    private boolean mFocused;

    private final ViewTreeObserver.OnGlobalFocusChangeListener mFocusListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            if (hasFocus() != mFocused) {
                mFocused = hasFocus();
                handleFocusState(mFocused);
            }
        }
    };

    public ItemBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ItemBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemBase(Context context) {
        this(context, null, 0);
    }

    public ItemBase(RaptorContext raptorContext) {
        this(raptorContext.getContext(), null, 0);
        mRaptorContext = raptorContext;
    }

    public void init(RaptorContext raptorContext) {
        mRaptorContext = raptorContext;
        mCornerRadius = ResourceKit.getGlobalInstance().dpToPixel(8);
        initViews();
    }

    protected void initViews() {
    }

    @Override
    public void bindData(ENode data) {
        mData = data;
    }

    @Override
    public void unbindData() {
        mData = null;
    }

    public void handleFocusState(boolean isFocus) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalFocusChangeListener(mFocusListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalFocusChangeListener(mFocusListener);
        super.onDetachedFromWindow();
    }
}
