/*
 * Abstract base for a search result list: it wires a SearchListView to an auction adapter, adds
 * header and footer components to it, and turns the list's gesture callbacks into component
 * events. The constructor runs in a fixed order: it creates the adapter, then sets up the list,
 * which installs that adapter, then builds the header and footer, which attach to the list.
 * Callers drive the list through this class: in-shop data is appended or cleared only after
 * scrolling stops, and loading, finished and error tips are delegated to the footer. The footer's
 * error page height is the screen height minus the status bar and header heights.
 */
package com.taobao.search.mmd.component;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.taobao.htao.android.R;
import com.taobao.orange.OrangeConfig;
import com.taobao.search.common.util.SearchLog;
import com.taobao.search.common.util.SearchOrangeUtil;
import com.taobao.search.mmd.adapter.AuctionSearchAdapter;
import com.taobao.search.mmd.adapter.SearchBaseAdapter;
import com.taobao.search.mmd.arch.Component;
import com.taobao.search.mmd.datasource.SearchDatasource;
import com.taobao.search.mmd.datasource.bean.SearchListBaseBean;
import com.taobao.search.mmd.datasource.result.SearchResult;
import com.taobao.search.mmd.loadtip.ErrorPageTipComponent;
import com.taobao.search.mmd.uikit.SearchListView;
import com.taobao.search.rx.component.IRxComponent;
import com.taobao.search.rx.component.RxComponentEvent;
import com.taobao.search.rx.lifecycle.IRxLifecycleProvider;
import com.taobao.search.sf.util.ScreenAdaptUtil;
import com.taobao.tao.Globals;
import com.taobao.tao.util.Constants;
import com.taobao.uikit.extend.feature.features.SmoothRecyclerScrollFeature;

import java.util.List;

/**
 * Description : 列表展示组件，滑动容器和列表内容滑动行为的容器
 */
public abstract class SearchListComponent extends Component implements SearchListView.SearchResultGestureListener {
    /**
     * Root view that contains the list; setupListView finds the SearchListView in it by id.
     */
    protected View mModuleView;

    protected SearchListView mListView;
    protected SearchBaseAdapter mAdapter;

    protected SearchDatasource mDatasource;
    protected @NonNull ListHeaderComponent mListHeaderComponent;
    protected @NonNull ListFooterComponent mListFooterComponent;

    protected Resources mResources;

    public SearchListComponent(Activity activity, IRxLifecycleProvider provider, IRxComponent parentComponent,
                               View moduleView, SearchDatasource datasource) {
        super(activity, provider, parentComponent);
        mModuleView = moduleView;
        mDatasource = datasource;
        // The adapter must exist before setupListView runs, because that method installs it on the
        // list.
        mAdapter = new AuctionSearchAdapter(activity, provider, this, datasource);
        mResources = Globals.getApplication().getResources();
        setupListView();
        // Header and footer are built after setupListView because their constructors add their
        // views to mListView.
        initComponents();
    }

    protected void setupListView() {
        mListView = (SearchListView) mModuleView.findViewById(R.id.search_listview);
        // The paging fix is enabled unless isInshopFixDisabled reports true.
        mListView.setFixPagingProblem(!SearchOrangeUtil.isInshopFixDisabled());
        mListView.setItemAnimator(null); // 禁用Item插入,删除的动画效果
        mListView.setHasFixedSize(true);
        mListView.addFeature(new SmoothRecyclerScrollFeature());
        mListView.setAdapter(mAdapter);
        mListView.setGestureListener(this);

        // The remote config flag is read once, at setup; only the exact string "true" installs the
        // listener, so a later change takes effect only when a list is set up again.
        if (OrangeConfig.getInstance().getConfig("search_biz", "enableAuctionListTouchListener", "false").equals("true")) {
            mListView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Any exception from hiding the keyboard is swallowed so that it cannot
                    // propagate out of the touch callback; returning false leaves the event to the
                    // list's own touch handling.
                    try {
                        hideSoftKeyBoard();
                    } catch (Exception e) {
                    }
                    return false;
                }
            });
        }
    }

    private void initComponents() {
        mListHeaderComponent = new ListHeaderComponent(mActivity, getLifecycleProvider(), this, mListView, mDatasource);
        mListFooterComponent = new ListFooterComponent(mActivity, getLifecycleProvider(), this, mListView, mDatasource);
        mListFooterComponent.setHeightProvider(new ErrorPageTipComponent.HeightProvider() {
            @Override
            public int getHeight() {
                // For example, 1920 - 60 - 300 = 1560 for a 1920 screen, a 60 status bar and a 300
                // header; when the header height is unknown (-1), the result is 1861, one more
                // than the whole area below the status bar.
                int headerHeight = mListHeaderComponent.getHeaderHeight();
                return ScreenAdaptUtil.getScreenHeight() - Constants.statusBarHeight - headerHeight;
            }
        });
    }

    //perform keyboard operations（隐藏SoftKeyBoard）
    private void hideSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when the input method reports being active, using the decor
        // view's token so it targets the whole window.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(mActivity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    public void showListHeader(SearchResult result) {
        // A null result leaves the header as it is.
        if (result != null) {
            mListHeaderComponent.handleSearchResult(result);
        }
    }

    public void stopScrolling() {
        // Stops only while scrolling, which avoids a needless stopScroll call and log line.
        if (mListView.isScrolling()) {
            SearchLog.Logd("SearchListComponent", "stopScrolling");
            mListView.stopScroll();
        }
    }

    public void appendInShopData(List<? extends SearchListBaseBean> beans) {
        SearchLog.Logd("SearchListComponent", "appendData");
        // Scrolling is stopped before the adapter changes, so the list is at rest when the adapter
        // notifies it of the new data.
        stopScrolling();
        mAdapter.addDataListWithNotifyAll(beans, mListView);
    }

    /**
     * 清空店铺内列表，并且停止滚动
     */
    public void clearInShopData() {
        SearchLog.Logd("SearchListComponent", "clearInShopData");
        stopScrolling();
        mAdapter.clearDataListWithNotifyAll(mListView);
    }

    public void backToTop() {
        mListView.backToTop();
    }

    public void setCustomOnScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        mListView.setCustomOnScrollListener(onScrollListener);
    }

    public boolean shouldLoadNextPage() {
        return mListView.shouldLoadNextPage();
    }

    @Override
    public void onShowBackToTop() {
        // Every visibility change emits a new event object; the show and hide callbacks differ
        // only in the isVisible value.
        BackToTopVisibilityChangedEvent event = new BackToTopVisibilityChangedEvent();
        event.isVisible = true;
        emitEvent(event);
    }

    @Override
    public void onHideBackToTop() {
        BackToTopVisibilityChangedEvent event = new BackToTopVisibilityChangedEvent();
        event.isVisible = false;
        emitEvent(event);
    }

    @Override
    public void onScrolled() {
        emitEvent(new ListScrolledEvent());
    }

    @Override
    public void onScrollStop() {
        emitEvent(new ListScrollStopEvent());
    }

    @Override
    public void onShowPositionLabel(String pos) {
        ShowPositionLableEvent showPositionLableEvent = new ShowPositionLableEvent();
        showPositionLableEvent.currentPos = pos;
        emitEvent(showPositionLableEvent);
    }

    @Override
    public void onShowHeader() {
        // One event type carries both the header-shown and header-hidden states, told apart by
        // isVisible.
        HeaderVisibilityChangedEvent shopHeaderVisibleChangeEvent = new HeaderVisibilityChangedEvent();
        shopHeaderVisibleChangeEvent.isVisible = true;
        emitEvent(shopHeaderVisibleChangeEvent);
    }

    @Override
    public void onShowFeeds() {
        emitEvent(new ShowFeedsEvent());
    }

    @Override
    public void onHideHeader() {
        HeaderVisibilityChangedEvent shopHeaderVisibleChangeEvent = new HeaderVisibilityChangedEvent();
        shopHeaderVisibleChangeEvent.isVisible = false;
        emitEvent(shopHeaderVisibleChangeEvent);
    }

    @Override
    public void onNextPage() {
        emitEvent(new NextPageEvent());
    }

    @Override
    public void onReachTop() {
        emitEvent(new ReachTopEvent());
    }

    public void showNoMoreTip() {
        mListFooterComponent.showNoMoreTip();
    }

    /**
     * The footer returns its error component, and this delegate and the other error delegates
     * discard it.
     */
    public void showNetErrorTip(String errorMsg) {
        mListFooterComponent.showNetErrorTip(errorMsg);
    }

    public void showAuctionLoadErrorTip() {
        mListFooterComponent.showAuctionLoadErrorTip();
    }

    public void showApiLockTip() {
        mListFooterComponent.showApiLockTip();
    }

    public void showSystemErrorTip(String errorMsg) {
        mListFooterComponent.showSystemErrorTip(errorMsg);
    }

    public void showInShopNoResultTip() {
        mListFooterComponent.showInShopNoResultTip();
    }

    public void showLoadingTip() {
        mListFooterComponent.showLoadingTip();
    }

    public boolean isErrorTipShowing() {
        return mListFooterComponent.isErrorTipShowing();
    }

    public void hideHeaderBlank() {
        mListHeaderComponent.hideBlankView();
    }

    public void removeNotAppearedData() {
        mAdapter.removeNotAppearedDataWithNotifyAll();
    }

    /**
     * The events carry plain public fields, which are set just before emitEvent.
     */
    public static class HeaderVisibilityChangedEvent extends RxComponentEvent {
        public boolean isVisible;
    }

    public static class ShowPositionLableEvent extends RxComponentEvent {
        public String currentPos;
    }

    public static class ListScrolledEvent extends RxComponentEvent {
    }

    public static class ListScrollStopEvent extends RxComponentEvent {
    }

    public static class NextPageEvent extends RxComponentEvent {
    }

    public static class ReachTopEvent extends RxComponentEvent {
    }

    public static class BackToTopVisibilityChangedEvent extends RxComponentEvent {
        public boolean isVisible;
    }

    public interface TopShadowHeightProvider {
        int getTopShadowHeight();
    }

    public static class ShowFeedsEvent extends RxComponentEvent {

    }
}
