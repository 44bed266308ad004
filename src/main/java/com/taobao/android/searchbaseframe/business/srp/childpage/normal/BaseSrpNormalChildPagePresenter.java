/*
 * Drives a child search page: init builds the widget's view, list and filter and subscribes to the
 * scope datasource and events, and each new search result rebuilds the fold, half-sticky, sticky
 * and scene header widgets from the result's theme key lists. When the page config showSceneLayer
 * is true, it also tracks the appbar height, the sticky container height, the appbar offset and an
 * extra scene layer offset, and onOffsetChanged turns these into translations of the auction area,
 * crop view and list container. Scene layer expand, fold and hide requests go straight to the root
 * SwipeRefreshFrameLayout when the root is one; otherwise they need a height provider that can
 * expand, and they animate the extra offset.
 */
package com.taobao.android.searchbaseframe.business.srp.childpage.normal;

import android.animation.ValueAnimator;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.searchbaseframe.business.srp.childpage.event.ChildPageEvent;
import com.taobao.android.searchbaseframe.business.srp.childpage.scene.BaseSrpSceneChildPageView;
import com.taobao.android.searchbaseframe.business.srp.childpage.scene.ISceneLayerHeightProvider;
import com.taobao.android.searchbaseframe.business.srp.header.event.HeaderEvent;
import com.taobao.android.searchbaseframe.business.srp.page.event.PageEvent;
import com.taobao.android.searchbaseframe.business.srp.page.uikit.SwipeRefreshFrameLayout;
import com.taobao.android.searchbaseframe.business.srp.widget.WidgetModelAdapter;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchDatasource;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;
import com.taobao.android.searchbaseframe.datasource.impl.BaseTypedBean;
import com.taobao.android.searchbaseframe.datasource.impl.bean.ResultLayoutInfoBean;
import com.taobao.android.searchbaseframe.event.CommonChildPageEvent;
import com.taobao.android.searchbaseframe.event.CommonPageEvent;
import com.taobao.android.searchbaseframe.event.SearchEvent;
import com.taobao.android.searchbaseframe.widget.AbsPresenter;
import com.taobao.android.searchbaseframe.widget.IViewWidget;

import java.util.List;

public class BaseSrpNormalChildPagePresenter extends AbsPresenter<IBaseSrpNormalChildPageView, BaseSrpNormalChildPageWidget> implements IBaseSrpNormalChildPagePresenter {
    private static final String LOG_TAG = "BaseSrpChildPagePresenter";
    /**
     * Height of the sticky container from its latest layout pass; it stays 0 unless initSceneLayer
     * attached its listener.
     */
    private int mStickyHeight = 0;
    /**
     * Latest appbar height from SyncAppbarHeight, kept only while the page is active with the
     * scene layer enabled.
     */
    private int mAppbarHeight = 0;
    /**
     * Latest appbar movedOffset, added to the appbar height to get the base offset in
     * onOffsetChanged.
     */
    private int mHeaderOffset = 0;
    /**
     * Extra downward shift of the auction area, set by list pulls, AdvancedSceneLayer or the 300
     * ms animation; ListPulled never leaves it below 0.
     */
    private int mSceneLayerExtraOffset = 0;
    /**
     * First scene layer widget from the last HeaderWidgetChanged that implements the provider;
     * while null, ListPulled and the non-swipe paths of the scene layer handlers do nothing.
     */
    private ISceneLayerHeightProvider mSceneLayerHeightProvider = null;
    /**
     * Last status written by the scene layer handlers; ListPulled checks it for 10002, the value
     * the expand handler sets, to decide whether to add the expand height.
     */
    private int mCurrentStatus = 10001;
    private boolean mShowSceneLayer;


    @Override
    public void init() {
        final Object sceneLayerConfig = getWidget().getModel().getPageModel().getPageConfig("showSceneLayer");
        // Only a Boolean true enables the scene layer; a missing value or a String "true" leaves
        // it off.
        mShowSceneLayer = (sceneLayerConfig instanceof Boolean) && (boolean)sceneLayerConfig;
        getWidget().ensureView();
        getWidget().createListWidget();
        getWidget().createFilterWidget();
        getWidget().getModel().getScopeDatasource().subscribe(this);
        getWidget().subscribeEvent(this);
        // The scope name matches the one bindData posts BindData to, so this presenter and other
        // subscribers in that scope share those events.
        getWidget().subscribeScopeEvent(this, "childPageWidget");
        getWidget().bindSwipeTarget();
        // The layout listener casts the view to BaseSrpSceneChildPageView, so it is attached only
        // when the scene layer is on.
        if (mShowSceneLayer) {
            initSceneLayer();
        }
    }

    protected void initSceneLayer() {
        ((BaseSrpSceneChildPageView) getIView()).addStickyContainerOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // For example, a container laid out from top 0 to bottom 120 gives a sticky height
                // of 120, which is then synced and applied.
                mStickyHeight = bottom - top;
                syncHeaderHeight();
                onOffsetChanged();
            }
        });
    }

    /**
     * 搜索完成后回调
     */
    public void onEventMainThread(SearchEvent.After event) {
        // Passes isNewRequest true, while bindData passes false when it reuses an existing result.
        handleSearchResult(event.isNew(), true);
    }

    /**
     * 供UT扩展使用
     */
    protected void handleUTPageName(@NonNull BaseSearchResult result) {
    }

    /**
     * Does nothing for non-new results. For a new one, all four header groups are cleared first,
     * so old headers are gone even when the result turns out null or failed. Each theme list is
     * walked in order, and empty keys or keys without a mod are logged and skipped: for keys ["a",
     * "", "b"] with no mod for "b", only "a" is added.
     */
    public void handleSearchResult(boolean isNew, boolean isNewRequest) {
        if (isNew) {
            getWidget().removeAllFoldHeaders();
            getWidget().removeAllStickyHeaders();
            getWidget().removeAllHalfStickyHeaders();
            getWidget().removeAllSceneHeaders();
            final BaseSearchResult result = getWidget().getModel().getScopeDatasource().getTotalSearchResult();
            if (result == null) {
                getCore().log().e(LOG_TAG, "result is null when search finished");
                return;
            }
            if (result.isFailed()) {
                return;
            }
            handleUTPageName(result);
            ResultLayoutInfoBean themeBean = result.getThemeBean();
            {
                List<String> foldHeaders = themeBean.foldHeaders;
                for (String foldHeaderKey : foldHeaders) {
                    if (TextUtils.isEmpty(foldHeaderKey)) {
                        getCore().log().e(LOG_TAG, "empty mod field in theme");
                        continue;
                    }
                    final BaseTypedBean mod = result.getMod(foldHeaderKey);
                    if (mod == null) {
                        getCore().log().e(LOG_TAG, "no mod for : " + foldHeaderKey);
                        continue;
                    }
                    getWidget().addFoldHeader(mod);
                }
            }
            {
                List<String> halfStickyHeaders = themeBean.halfStickyHeaders;
                for (String halfStickyHeaderKey : halfStickyHeaders) {
                    if (TextUtils.isEmpty(halfStickyHeaderKey)) {
                        getCore().log().e(LOG_TAG, "empty mod field in theme");
                        continue;
                    }
                    final BaseTypedBean mod = result.getMod(halfStickyHeaderKey);
                    if (mod == null) {
                        getCore().log().e(LOG_TAG, "no mod for : " + halfStickyHeaderKey);
                        continue;
                    }
                    getWidget().addHalfStickyHeader(mod);
                }
            }

            {
                List<String> stickyHeaders = themeBean.stickyHeaders;
                for (String stickyHeaderKey : stickyHeaders) {
                    if (TextUtils.isEmpty(stickyHeaderKey)) {
                        getCore().log().e(LOG_TAG, "empty mod field in theme");
                        continue;
                    }
                    final BaseTypedBean mod = result.getMod(stickyHeaderKey);
                    if (mod == null) {
                        getCore().log().e(LOG_TAG, "no mod for : " + stickyHeaderKey);
                        continue;
                    }
                    getWidget().addStickyHeader(mod);
                }
            }
            {
                List<String> sceneHeaders = themeBean.sceneHeaders;
                for (String sceneHeaderKey : sceneHeaders) {
                    if (TextUtils.isEmpty(sceneHeaderKey)) {
                        getCore().log().e(LOG_TAG, "empty mod field in theme");
                        continue;
                    }
                    final BaseTypedBean mod = result.getMod(sceneHeaderKey);
                    if (mod == null) {
                        getCore().log().e(LOG_TAG, "no mod for : " + sceneHeaderKey);
                        continue;
                    }
                    getWidget().addSceneHeader(mod);
                }
            }
            // Headers are always added to the widget, but they are shown here only when this child
            // page's scope datasource is the current one.
            if (getWidget().getModel().getCurrentDatasource() == getWidget().getModel().getScopeDatasource()) {
                getWidget().showHeaderWidgets();
            }
        }
    }

    @Override
    public void bindData() {
        // Without a result yet, it starts a new search, and the SearchEvent.After handler then
        // builds the headers. With a result, it rebuilds the headers straight away and notifies
        // the childPageWidget scope with BindData.
        final BaseSearchDatasource datasource = getWidget().getModel().getScopeDatasource();
        if (datasource.getTotalSearchResult() == null) {
            datasource.doNewSearch();
        } else {
            handleSearchResult(true, false);
            getWidget().postScopeEvent(CommonChildPageEvent.BindData.create(), "childPageWidget");
        }
    }

    /**
     * 重新刷新前重置所有header展开
     */
    public void onEventMainThread(SearchEvent.Before event) {
        // Only new searches expand all headers before the request; paging requests leave header
        // states as they are.
        if (event.isNew()) {
            getWidget().postEvent(HeaderEvent.ExpandAll.create());
        }
    }

    public void onEventMainThread(CommonPageEvent.NxHandleEvent event) {
        // Ignored when the event name is empty or the page is inactive; "operateSearchList" is the
        // only name acted on.
        if (!TextUtils.isEmpty(event.event) && getWidget().getModel().isActive()) {
            switch (event.event) {
                case "operateSearchList":
                    handleOperateSearchList(event.params);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * scene layer响应展开
     */
    public void onEventMainThread(PageEvent.SceneLayerExpand event) {
        // A swipe root takes the status directly. Otherwise the provider must allow expansion, and
        // the extra offset animates from its current value to calSceneLayerExpandHeight.
        if (getIView().getView() instanceof SwipeRefreshFrameLayout) {
            ((SwipeRefreshFrameLayout) getIView().getView()).updateSceneLayerStatus(10002);
        } else if (mSceneLayerHeightProvider != null && mSceneLayerHeightProvider.canExpand()) {
            BaseSrpSceneChildPageView childPageView = (BaseSrpSceneChildPageView) getIView();
            childPageView.getAuctionArea().updateSceneLayerStatus(10002);
            mCurrentStatus = 10002;
            animateToExpand();
        }
    }

    /**
     * scene layer响应收起
     */
    public void onEventMainThread(PageEvent.SceneLayerFold event) {
        // Same routing as expand, but the status becomes 10001 and the extra offset animates back
        // to 0.
        if (getIView().getView() instanceof SwipeRefreshFrameLayout) {
            ((SwipeRefreshFrameLayout) getIView().getView()).updateSceneLayerStatus(10001);
        } else if (mSceneLayerHeightProvider != null && mSceneLayerHeightProvider.canExpand()) {
            BaseSrpSceneChildPageView childPageView = (BaseSrpSceneChildPageView) getIView();
            childPageView.getAuctionArea().updateSceneLayerStatus(10001);
            mCurrentStatus = 10001;
            animateToFold();
        }
    }

    /**
     * scene layer响应隐藏
     */
    public void onEventMainThread(PageEvent.SceneLayerHidden event) {
        // Beyond folding, this path posts ScrollListBy with the provider's scene layer height, so
        // the list also scrolls by that distance.
        if (getIView().getView() instanceof SwipeRefreshFrameLayout) {
            ((SwipeRefreshFrameLayout) getIView().getView()).updateSceneLayerStatus(10003);
        } else if (mSceneLayerHeightProvider != null && mSceneLayerHeightProvider.canExpand()) {
            BaseSrpSceneChildPageView childPageView = (BaseSrpSceneChildPageView) getIView();
            childPageView.getAuctionArea().updateSceneLayerStatus(10003);
            mCurrentStatus = 10003;
            animateToFold();
            int distance = mSceneLayerHeightProvider.getSceneLayerHeight();
            getWidget().postEvent(PageEvent.ScrollListBy.create(distance));
        }
    }

    /**
     * The target is the root view when it is a SwipeRefreshFrameLayout, otherwise the scene view's
     * auction area. showType "full", "normal" and "hidden" map to expand, fold and hide with the
     * source "fromWeex". "hidden" is skipped when onReachBottomHidden is "YES", and any other or
     * empty showType does nothing.
     */
    private void handleOperateSearchList(final JSONObject params) {
        SwipeRefreshFrameLayout frameLayout = null;
        if (getIView().getView() instanceof SwipeRefreshFrameLayout) {
            frameLayout = (SwipeRefreshFrameLayout) getIView().getView();
        } else if (getIView() instanceof BaseSrpSceneChildPageView) {
            frameLayout = ((BaseSrpSceneChildPageView) getIView()).getAuctionArea();
        }
        if (frameLayout != null && params != null) {
            String showType = params.getString("showType");
            if (!TextUtils.isEmpty(showType)) {
                switch (showType) {
                    case "full":
                        frameLayout.expandSceneLayer("fromWeex");
                        break;
                    case "normal":
                        frameLayout.foldSceneLayer("fromWeex");
                        break;
                    case "hidden":
                        if (!TextUtils.equals(params.getString("onReachBottomHidden"), "YES")) {
                            frameLayout.hideSceneLayer("fromWeex");
                        }
                        break;
                }
            }
        }
    }

    /**
     * 把头部的touch事件分发给childpage
     */
    public void onEventMainThread(PageEvent.SlideTouched event) {
        // Touches are forwarded only to a swipe root view; with any other root they are dropped.
        if (getIView().getView() instanceof SwipeRefreshFrameLayout) {
            SwipeRefreshFrameLayout frameLayout = (SwipeRefreshFrameLayout) getIView().getView();
            frameLayout.dispatchTouchEvent(event.e);
        }
    }

    /**
     * appbar 高度同步事件监听
     */
    public void onEventMainThread(PageEvent.SyncAppbarHeight event) {
        WidgetModelAdapter model = getWidget().getModel();
        if (model.isActive() && mShowSceneLayer) {
            mAppbarHeight = event.height;
            syncHeaderHeight();
        }
    }

    /**
     * Posts the combined header height, e.g. appbar 200 plus sticky 120 gives 320, then reapplies
     * the translations; an inactive page does neither.
     */
    private void syncHeaderHeight() {
        if (getWidget().getModel().isActive()) {
            getWidget().postEvent(PageEvent.SyncHeaderHeight.create(mAppbarHeight + mStickyHeight));
            onOffsetChanged();
        }
    }

    /**
     * appbar偏移变化  监听
     */
    public void onEventMainThread(PageEvent.AppBarMove event) {
        WidgetModelAdapter model = getWidget().getModel();
        if (model.isActive() && mShowSceneLayer) {
            mHeaderOffset = event.movedOffset;
            onOffsetChanged();
        }
    }


    /**
     * header widget变化时更新scene layer高度提供类
     */
    public void onEventMainThread(final ChildPageEvent.HeaderWidgetChanged event) {
        // Runs later through the view's message queue. The provider is replaced only when the list
        // is non-empty and its first widget implements the interface; otherwise the previous
        // provider stays.
        getIView().getView().post(new Runnable() {
            @Override
            public void run() {
                if (getWidget().getModel().isActive() && event.sceneLayerWidgets != null && !event.sceneLayerWidgets.isEmpty()) {
                    final IViewWidget sceneLayerWidget = event.sceneLayerWidgets.get(0);
                    if (sceneLayerWidget instanceof ISceneLayerHeightProvider) {
                        mSceneLayerHeightProvider = (ISceneLayerHeightProvider) sceneLayerWidget;
                    }
                }
            }
        });
    }

    /**
     * Example: appbar 200, offset -50, sticky 120 and extra 0 give a base offset of 150. The
     * auction area then moves to 150, the crop view to 120 and the list container to -(120 + 150)
     * = -270. The view is cast unchecked to BaseSrpSceneChildPageView.
     */
    private void onOffsetChanged() {
        final int offset = mAppbarHeight + mHeaderOffset;
        final BaseSrpSceneChildPageView childPageView = (BaseSrpSceneChildPageView) getIView();
        final View containerView = childPageView.getAuctionArea();
        containerView.setTranslationY(mSceneLayerExtraOffset + offset);
        final View listCropView = childPageView.getListCropView();
        listCropView.setTranslationY(mStickyHeight);
        final View listContainer = childPageView.getListContainer();
        listContainer.setTranslationY(-(mStickyHeight + offset));
    }

    public void onEventMainThread(PageEvent.ListPulled event) {
        if (mSceneLayerHeightProvider != null && mSceneLayerHeightProvider.canExpand()) {
            // When expanded, the pull adds to the expand height. For example, an expand height of
            // 600 with sticky 120 and appbar 200 gives 280, and a pull of 40 makes it 320.
            // Otherwise the pull alone is used, and a negative total is clamped to 0.
            if (mCurrentStatus == 10002) {
                mSceneLayerExtraOffset = (int) (calSceneLayerExpandHeight() + event.offset);
            } else {
                mSceneLayerExtraOffset = (int) event.offset;
            }
            mSceneLayerExtraOffset = Math.max(0, mSceneLayerExtraOffset);
            onOffsetChanged();
        }
    }

    public void onEventMainThread(PageEvent.AdvancedSceneLayer event) {
        // Only stores the height; translations change at the next offset update.
        mSceneLayerExtraOffset = event.height;
    }

    private int calSceneLayerExpandHeight() {
        // The provider's expand height minus the sticky and appbar heights, which is the extra
        // offset that onOffsetChanged adds on top of the base offset.
        return mSceneLayerHeightProvider.getExpandHeight() - mStickyHeight - mAppbarHeight;
    }

    private void animateToFold() {
        animateMoveList(mSceneLayerExtraOffset, 0);
    }

    private void animateToExpand() {
        final int targetOffset = calSceneLayerExpandHeight();
        animateMoveList(mSceneLayerExtraOffset, targetOffset);
    }

    /**
     * Animates the extra offset over 300 ms, and each frame writes the value and reapplies all
     * three translations.
     */
    private void animateMoveList(int from, int to) {
        final ValueAnimator animator = new ValueAnimator();
        animator.setIntValues(from, to);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mSceneLayerExtraOffset = (int) animation.getAnimatedValue();
                onOffsetChanged();
            }
        });
        animator.start();
    }
}
