/*
 * A single-tab container activity that turns the query parameters of its intent URI into page
 * settings and then requests the page's node data. onHandleIntent records every query parameter,
 * honours forceLogin, reads the display flags, rebuilds the page form on the first intent, applies
 * the header height, and stores the id as mRequestId before calling getTabPageData.
 * SingleTabPresenter, installed as mNodePresenter, fetches paged and module data through
 * DynamicMTop using the activity's current freeBizType. setTabPageData drops any response whose
 * request id no longer matches mRequestId, and the first page's report data later feeds
 * getPageProperties.
 */
package com.youku.dynamic;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.youku.android.mws.provider.account.AccountProxy;
import com.youku.dynamic.mtop.DynamicMTop;
import com.youku.raptor.foundation.eventBus.interfaces.Event;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.tv.common.Config;
import com.youku.tv.common.activity.ContainerActivity;
import com.youku.tv.common.presenter.NodePresenter;
import com.youku.tv.common.presenter.ViewContract;
import com.youku.tv.uiutils.log.Log;
import com.youku.tv.uiutils.map.MapUtils;
import com.youku.uikit.UIKitConfig;
import com.youku.uikit.form.impl.TabPageForm;
import com.youku.uikit.reporter.ReportParam;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Dynamic 动态页
 */

public class DynamicActivity extends ContainerActivity {
    protected boolean tabTitleDisabled = false; // 是否关闭tab的Title
    protected boolean firstModuleTitleEnabled = false; // 是否开启第一个模块的Title显示
    protected boolean bottomTipDisabled = false; // 是否关闭页面底部的提示

    public static final int DEFAULT_HEAD_EMPTY_DP = 74; // 默认的头部空白高度 单位：dp
    private boolean miniRefreshEnabled = true; // 是否开启最小局部刷新
    protected int headEmptyHeightDP = DEFAULT_HEAD_EMPTY_DP; //设置头部空白高度 单位：dp
    private HashMap<String, String> pageParams = new HashMap<>(16); // 页面接收到的参数集合，包括动态页的参数和修饰页的参数(如spm等)
    protected String channelName; // 动态页或修饰页的name
    protected String tabName; // 动态页的Name, 从参数取出的， 比channelName的优先级高
    private String freeBizType; // 动态页的类型

    /**
     * The same object is also held in mNodePresenter, so the base class and this class share one
     * presenter.
     */
    protected SingleTabPresenter singleTabPresenter;

    @Override
    protected void initDependencies() {
        super.initDependencies();
        // Built with the current mRequestId, which may still be unset here; onHandleIntent later
        // gives it the id taken from the URI.
        singleTabPresenter = new SingleTabPresenter("singleTab", mRequestId, this);
        // Replacing the base presenter makes every base-class request go through the DynamicMTop
        // calls in SingleTabPresenter.
        mNodePresenter = singleTabPresenter;
    }

    @Override
    protected void handleEvent(Event event) {
        super.handleEvent(event);
        if (event == null || !event.isValid()) {
            Log.w("DynamicActivity", "handleEvent failed: event is null or invalid");
            return;
        }
        // Events that arrive after destroy are dropped so no request is started for a dead page.
        if (isDestroyed()) {
            Log.w("DynamicActivity", "handleEvent failed: activity is destroyed");
            return;
        }
        switch (event.eventType) {
            // This is the event type that GlobalEventPoster.postRefreshAll posts; it reloads the
            // first page from the server for the current id.
            case "refresh_tab_page_selected":
                // Skipped until onHandleIntent has set an id, because the presenter needs a
                // non-empty request id.
                if (!TextUtils.isEmpty(mRequestId) && mNodePresenter != null) {
                    mNodePresenter.asyncUpdateServerFirstPage(mRequestId);
                }
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void deinitDependencies() {
        super.deinitDependencies();
    }

    /*** 是否开启第一模块的标题 */
    protected boolean isFirstModuleTitleEnabled() {
        return firstModuleTitleEnabled;
    }

    @Override
    protected boolean setPageForm(TabPageForm form) {
        // The base call may replace mTabPageForm, so the bottom-tip flag is applied to whatever
        // form is current after it.
        boolean set = super.setPageForm(form);
        if (mTabPageForm != null) {
            mTabPageForm.setEnableBottomTip(!this.bottomTipDisabled);
        }
        return set;
    }

    @Override
    protected TabPageForm createTabPageForm() {
        final TabPageForm dynamicForm = super.createTabPageForm();
        if (dynamicForm != null) {
            // The flag is only read when a form is created, so a later change takes effect only on
            // the next createTabPageForm.
            dynamicForm.setEnableMinimumRefresh(this.miniRefreshEnabled);
        }
        return dynamicForm;
    }

    protected void onHandleIntent(Intent intent, boolean isOnCreate) {
        Log.i("DynamicActivity", "onHandleIntent: " + intent + ", fromOnCreate: " + isOnCreate);
        // With no intent nothing changes; with an intent but no URI the stored parameters are left
        // as they are and no data is requested.
        if (intent == null) return;
        Uri uri = intent.getData();
        saveQueryParams(uri);
        if (uri == null) return;
        // 动态页的id
        String id = uri.getQueryParameter("freeBizId");
        // An empty or missing freeBizId becomes "0", so a request is still made and "0" becomes
        // the request id.
        if (TextUtils.isEmpty(id)) {
            id = "0";
        }
        // 动态页类型
        freeBizType = uri.getQueryParameter("freeBizType");
        // Tab的标题
        String tabName = uri.getQueryParameter("tabName");
        // 是否忽略缓存，如果忽略，会重新请求服务端的数据
        String ignoreCache = uri.getQueryParameter("ignoreCache");
        // 是否禁用TabTitle显示
        String disableTabTitle = uri.getQueryParameter("disableTabTitle");
        // 头部空白区高度 单位：dp
        String headEmptyHeight = uri.getQueryParameter("headEmpty");
        // 是否开启第一模块标题显示
        String enableFirstModuleTitle = uri.getQueryParameter("enableFirstModuleTitle");
        // 是否关闭底部提示条
        String disableBottomTip = uri.getQueryParameter("disableBottomTip");
        // 是否开启局部刷新
        String enableMiniRefresh = uri.getQueryParameter("enableMiniRefresh");

        // 判断是否强制需要登录，然后判断是否登录了，如果没有登录则直接跳转至登录页
        String forceLogin = uri.getQueryParameter("forceLogin");
        // Only the exact string "true" forces login; when the user is logged out, the login page
        // opens and the activity finishes before any flag, id or data request is applied.
        if ("true".equals(forceLogin) && !AccountProxy.getProxy().isLogin()) {
            AccountProxy.getProxy().login(this, getPageName());
            Toast.makeText(this, "亲，请检查是否登录哦~", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        Log.i("DynamicActivity", "onHandleIntent, id: " + id
                + ", tabName: " + tabName
                + ", ignoreCache: " + ignoreCache
                + ", disableTabTitle: " + disableTabTitle
                + ", headEmptyHeight: " + headEmptyHeight
                + ", enableFirstModuleTitle: " + enableFirstModuleTitle
                + ", disableBottomTip: " + disableBottomTip);
        // 判断开关标志
        setForceIgnoreCache("true".equals(ignoreCache));
        // Each flag is set only by the exact lower-case "true", so "1" or "TRUE" leaves it false,
        // and a later intent without the parameter resets it to false.
        this.tabTitleDisabled = "true".equals(disableTabTitle);
        this.firstModuleTitleEnabled = "true".equals(enableFirstModuleTitle);
        this.bottomTipDisabled = "true".equals(disableBottomTip);
        // Only the exact string "false" turns mini refresh off, and no path turns it back on for
        // this activity.
        if ("false".equals(enableMiniRefresh)) {
           this.miniRefreshEnabled = false;
        }
        // The host made the form before these flags were read, so the first intent makes it again
        // with them.
        if (isOnCreate) setPageForm(createTabPageForm());
        // 设置头部空白高度，解析失败时使用默认值
        do {
            // A missing or empty value keeps the current height, which is not reset to the
            // default.
            if (TextUtils.isEmpty(headEmptyHeight)) break;
            int headEmptyHeightValue = DEFAULT_HEAD_EMPTY_DP;
            try {
                // For example "90" gives 90 dp; "abc" or " 90" throws, and the finally block
                // stores the default 74 instead.
                headEmptyHeightValue = Integer.valueOf(headEmptyHeight);
            } catch (Exception ignore) {
            } finally {
                this.headEmptyHeightDP = headEmptyHeightValue;
            }
            // The do/while(false) loop only gives the break above somewhere to jump to; it runs
            // once.
            break;
        } while (false);
        // 设置header的Title
        this.tabName = tabName;
        // A null tabName leaves channelName null until setTabPageData can fill it from the page's
        // report data.
        this.channelName = tabName;
        applyHeadEmptyHeight();
        // requestId也是动态页的id
        mRequestId = id;
        // The presenter keeps its own copy of the id, so both must be updated together.
        mNodePresenter.setRequestId(id);
        getTabPageData(id);
    }

    /*** 保存页面请求参数 */
    private void saveQueryParams(Uri uri) {
        // A null URI leaves pageParams unchanged.
        if (uri == null) {
            Log.e("DynamicActivity", "handleNewUri, uri is null");
            return;
        }
        if (Config.ENABLE_DEBUG_MODE) Log.i("DynamicActivity", "handleNewUri");
        // Entries build up across intents: a name sent again is overwritten, and names a later URI
        // omits keep their old values.
        for (String name : uri.getQueryParameterNames()) {
            // For a name given more than once in the URI, only the first value is stored.
            pageParams.put(name, uri.getQueryParameter(name));
        }
    }

    /*** 设置头部空白高度 */
    private void applyHeadEmptyHeight() {
        setHeadEmptyHeightDP(this.headEmptyHeightDP);
    }

    protected boolean forceEnableBackground() {
        return true;
    }

    @Override
    protected boolean setTabPageData(String requestId, ENode pageNode, boolean fromOffline) {
        // A response for an older id, for example "12" arriving after the id changed to "34", is
        // ignored and reported as not set.
        if (!TextUtils.equals(requestId, mRequestId)) {
            return false;
        }

        final boolean isSet = super.setTabPageData(requestId, pageNode, fromOffline);
        // 处理tab标题
        if (TextUtils.isEmpty(this.tabName) && pageNode != null &&
                pageNode.report != null && pageNode.report.getMap() != null) {
            this.channelName = (String) pageNode.report.getMap().get("channel_name");
            // The header is applied again only when a name was found; an empty value leaves the
            // header as it was.
            if (!TextUtils.isEmpty(channelName)) {
                applyHeadEmptyHeight();
            }
        }

        return isSet;
    }

    /*** 单Tab页的数据请求Presenter */
    public class SingleTabPresenter extends NodePresenter {

        public SingleTabPresenter(String presenterName, String requestId, ViewContract viewContract) {
            super(presenterName, requestId, viewContract);
        }

        /**
         * Asks for one page of ten nodes with empty videoId and programId; a null freeBizId or a
         * negative pageNo makes DynamicMTop return null without a request.
         */
        public String loadServerData(String freeBizId, int pageNo, int spm_prefix,
                                     String last_module_id, String last_module_type) {
            String requestResult = DynamicMTop.requestPagedNodes(freeBizId, freeBizType, "", "",
                    pageNo, 10, spm_prefix, last_module_id, last_module_type);
            if (UIKitConfig.isDebugMode()) {
                Log.ld("TabPresenter", "loadServerData: " + requestResult);
            }
            return requestResult;
        }

        /**
         * freeBizType comes from the outer activity as it stands at call time, not when the
         * presenter was made.
         */
        public String loadServerData(String moduleIds, String moduleSpms) {
            // moduleIds and moduleSpms are passed through unchanged. A null moduleIds
            // sends no request and returns null.
            String requestResult = DynamicMTop.requestModuleNodes(moduleIds, freeBizType, "", "", moduleSpms);
            if (UIKitConfig.isDebugMode()) {
                Log.ld("TabPresenter", "loadServerData: " + requestResult);
            }
            return requestResult;
        }
    }

    public String getPageName() {
        // The same page name is the first argument of the ReportParam built below.
        return "NativeActivity";
    }

    public ReportParam getReportParam() {
        // Created once on first use and returned again on every later call.
        if (mReportParam == null) {
            mReportParam = new ReportParam("NativeActivity"
                    , "single_tab_operation"
                    , "click_single_tab"
                    , "exp_single_tab"
                    , "exp_single_tab"
            );
        }
        return mReportParam;
    }

    public String getSpm() {
        return "a204r.b24064498.0.0";
    }

    @Override
    public ConcurrentHashMap<String, String> getPageProperties() {
        // The type key starts as "unknown", so a type entry in the first page's report map can
        // replace it.
        ConcurrentHashMap<String, String> properties = super.getPageProperties();
        MapUtils.putValue(properties, "type", "unknown");
        do {
            // With no first page loaded yet, only the default type and the two ids below are
            // added.
            if (mFirstPageNode == null || mFirstPageNode.report == null) {
                break;
            }
            MapUtils.putMap(properties, mFirstPageNode.report.getMap());
        } while (false);

        // freeBizType and freeBizId are written last, after the report map.
        MapUtils.putValue(properties, "freeBizType", freeBizType);
        MapUtils.putValue(properties, "freeBizId", mRequestId);
        return properties;
    }

    @Override
    public boolean handleBackKey() {
        // Runs before the base back handling, whose result is what is returned.
        handleBackYingshiHome();
        return super.handleBackKey();
    }
}
