// Stand-in for the host's container page: a TabPageForm bound to the page that its NodePresenter
// loads, reloaded by module on a node refresh event, listening to the global refresh events; its
// items are unbound when it is destroyed.
package com.youku.tv.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.youku.raptor.foundation.eventBus.interfaces.Event;
import com.youku.raptor.framework.event.EventKit;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.raptor.framework.resource.ResourceKit;
import com.youku.tv.common.presenter.NodePresenter;
import com.youku.tv.common.presenter.ViewContract;
import com.youku.uikit.defination.EventDef;
import com.youku.uikit.form.impl.TabPageForm;

import java.util.List;

public class ContainerActivity extends BaseActivity implements ViewContract {
    private static final String TAG = "ContainerActivity";

    protected String mRequestId;
    protected NodePresenter mNodePresenter;
    protected TabPageForm mTabPageForm;
    protected ENode mFirstPageNode;
    private boolean mForceIgnoreCache;

    private final EventKit.ISubscriber mSubscriber = new EventKit.ISubscriber() {
        @Override
        public void onEvent(Event event) {
            handleEvent(event);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDependencies();
        setPageForm(createTabPageForm());
        EventKit.getGlobalInstance().subscribe(mSubscriber, "refresh_tab_page_selected", "refresh_tab_list_local");
        mRaptorContext.getEventKit().subscribe(mSubscriber, EventDef.EventNodeRefresh.TYPE);
        onHandleIntent(getIntent(), true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        onHandleIntent(intent, false);
    }

    @Override
    protected void onDestroy() {
        mTabPageForm.unbindData();
        deinitDependencies();
        super.onDestroy();
    }

    protected void initDependencies() {
        mNodePresenter = new NodePresenter(TAG, mRequestId, this);
    }

    protected void deinitDependencies() {
        EventKit.getGlobalInstance().unsubscribe(mSubscriber);
        mRaptorContext.getEventKit().unsubscribe(mSubscriber);
        mNodePresenter = null;
    }

    protected void onHandleIntent(Intent intent, boolean isOnCreate) {
    }

    protected TabPageForm createTabPageForm() {
        return new TabPageForm(mRaptorContext);
    }

    protected boolean setPageForm(TabPageForm form) {
        mTabPageForm = form;
        setContentView(form.getContentView());
        return true;
    }

    protected void setForceIgnoreCache(boolean forceIgnoreCache) {
        mForceIgnoreCache = forceIgnoreCache;
    }

    protected void setHeadEmptyHeightDP(int dp) {
        mTabPageForm.setHeadEmptyHeight(ResourceKit.getGlobalInstance().dpToPixel(dp));
    }

    protected void getTabPageData(String id) {
        Log.i(TAG, "getTabPageData " + id + ", ignoreCache " + mForceIgnoreCache);
        mNodePresenter.asyncUpdateServerFirstPage(id);
    }

    protected void handleEvent(Event event) {
        if (event instanceof EventDef.EventNodeRefresh && mNodePresenter != null) {
            ENode node = ((EventDef.EventNodeRefresh) event).node;
            if (node != null && node.level == 1) {
                mNodePresenter.asyncUpdateServerModule(node.id, node.report == null ? null : node.report.getSpm());
            }
        }
    }

    @Override
    public void onNodeLoaded(String requestId, ENode node) {
        if (node.level == 0) {
            setTabPageData(requestId, node, false);
        } else if (mFirstPageNode != null && mFirstPageNode.nodes != null) {
            List<ENode> modules = mFirstPageNode.nodes;
            for (int i = 0; i < modules.size(); i++) {
                if (node.id != null && node.id.equals(modules.get(i).id)) {
                    node.parent = mFirstPageNode;
                    modules.set(i, node);
                }
            }
            mTabPageForm.bindData(mFirstPageNode);
        }
    }

    protected boolean setTabPageData(String requestId, ENode pageNode, boolean fromOffline) {
        mFirstPageNode = pageNode;
        mTabPageForm.bindData(pageNode);
        return true;
    }

    protected void handleBackYingshiHome() {
        Log.i(TAG, "handleBackYingshiHome");
    }
}
