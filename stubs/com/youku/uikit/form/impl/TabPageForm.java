// Stand-in for the host's page form: lays a page out plainly, each component from ComponentFactory
// and each item from ItemFactory by its type, bound to its node.
package com.youku.uikit.form.impl;

import android.view.View;
import android.widget.LinearLayout;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.Component;
import com.youku.raptor.framework.model.Item;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.raptor.framework.model.factory.ComponentFactory;
import com.youku.raptor.framework.model.factory.ItemFactory;

import java.util.ArrayList;
import java.util.List;

public class TabPageForm {
    private final RaptorContext mRaptorContext;
    private final LinearLayout mContentView;
    private final List<Item> mItems = new ArrayList<>();
    protected boolean mEnableBottomTip = true;
    protected boolean mEnableMinimumRefresh = true;

    public TabPageForm(RaptorContext raptorContext) {
        mRaptorContext = raptorContext;
        mContentView = new LinearLayout(raptorContext.getContext());
        mContentView.setOrientation(LinearLayout.VERTICAL);
    }

    public View getContentView() {
        return mContentView;
    }

    public void setEnableBottomTip(boolean enable) {
        mEnableBottomTip = enable;
    }

    public void setEnableMinimumRefresh(boolean enable) {
        mEnableMinimumRefresh = enable;
    }

    public void setHeadEmptyHeight(int px) {
        mContentView.setPadding(0, px, 0, 0);
    }

    /** Lays the node's tree out again and says how many items it shows. */
    public int bindData(ENode node) {
        unbindData();
        mContentView.removeAllViews();
        layout(node, null);
        return mItems.size();
    }

    /** Unbinds the items shown, as when the page is destroyed. */
    public void unbindData() {
        for (Item item : mItems) {
            item.unbindData();
        }
        mItems.clear();
    }

    private void layout(ENode node, Component component) {
        if (node.isItemNode()) {
            Item item = null;
            try {
                item = ItemFactory.getGeneralFactory().createItem(mRaptorContext, Integer.parseInt(node.type));
            } catch (NumberFormatException ignore) {
            }
            if (item != null) {
                (component != null ? component : mContentView).addView(item);
                item.bindData(node);
                mItems.add(item);
            }
            return;
        }
        if (node.level == 2) {
            component = ComponentFactory.getGeneralFactory().createComponent(mRaptorContext, node.type);
            mContentView.addView(component);
        }
        if (node.nodes != null) {
            for (ENode child : node.nodes) {
                layout(child, component);
            }
        }
    }
}
