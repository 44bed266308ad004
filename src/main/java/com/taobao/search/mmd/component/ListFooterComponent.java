/*
 * Builds the search list's footer view, attaches it to the given list as a footer, and switches it
 * between a loading or finished tip and an error page. Both tip components are created on the same
 * inflated view, so they share one container. Each show method hides the other component before
 * showing its own, so through these methods only one of the two is visible at a time. When a Weex
 * footer component is set, it replaces both native tips for the no-more-results case.
 */
package com.taobao.search.mmd.component;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.taobao.htao.android.R;
import com.taobao.search.mmd.arch.StandardComponent;
import com.taobao.search.mmd.datasource.SearchDatasource;
import com.taobao.search.mmd.datasource.result.SearchResult;
import com.taobao.search.mmd.loadtip.ErrorPageTipComponent;
import com.taobao.search.mmd.loadtip.LoadTipComponent;
import com.taobao.search.mmd.uikit.SearchListView;
import com.taobao.search.rx.component.IRxComponent;
import com.taobao.search.rx.lifecycle.IRxLifecycleProvider;

public class ListFooterComponent extends StandardComponent<SearchResult, ViewGroup> {
    private SearchDatasource mDatasource;
    @NonNull
    protected LoadTipComponent mLoadTipComponent;
    @NonNull
    protected ErrorPageTipComponent mErrorPageTipComponent;
    @Nullable
    private WeexFooterComponent mWeexFooterComponent;

    public ListFooterComponent(@NonNull Activity activity, @Nullable IRxLifecycleProvider lifecycleProvider, @NonNull IRxComponent parentComponent, SearchListView listView, SearchDatasource datasource) {
        super(activity, lifecycleProvider, parentComponent);
        // The view must exist before it is added as a footer and handed to the tip components,
        // which is why createViewIfNeed runs before anything else here.
        createViewIfNeed();
        mDatasource = datasource;
        listView.addFooterView(mView);
        // Both tip components receive mView as their container, so their own show and hide calls
        // act inside this one footer view.
        mLoadTipComponent = new LoadTipComponent(getActivity(), getLifecycleProvider(), this, mView);
        mErrorPageTipComponent = new ErrorPageTipComponent(getActivity(), getLifecycleProvider(), this, mView);
    }

    @Override
    protected ViewGroup obtainRootView() {
        // Inflated with no parent, so the layout root's own layout attributes are not turned into
        // layout params at this point.
        return (ViewGroup) LayoutInflater.from(mActivity).inflate(R.layout.tbsearch_list_footer, null);
    }

    @Override
    protected void findAllViews() {

    }

    /**
     * Forwards to the error page component; the list component supplies a provider that derives
     * the height from the screen, status bar and header heights.
     */
    public void setHeightProvider(ErrorPageTipComponent.HeightProvider heightProvider) {
        mErrorPageTipComponent.setHeightProvider(heightProvider);
    }

    public void showNoMoreTip() {
        // With a Weex footer present, both native tips are hidden and the tab check below is
        // skipped entirely.
        if (mWeexFooterComponent != null) {
            mErrorPageTipComponent.hide();
            mLoadTipComponent.hide();
            mWeexFooterComponent.show();
            return;
        }

        // Tab "shop" gets the shop finish tip; any other tab, including a null one, falls through
        // to the auction finish tip.
        if (TextUtils.equals(mDatasource.getTab(), "shop")) {
            showShopLoadFinishTip();
        } else {
            showAuctionLoadFinishTip();
        }
    }

    public void showLoadingTip() {
        if (mWeexFooterComponent != null) {
            mWeexFooterComponent.hide();
        }
        mErrorPageTipComponent.hide();
        mLoadTipComponent.showLoadingTip();
    }

    protected void showAuctionLoadFinishTip() {
        mErrorPageTipComponent.hide();
        mLoadTipComponent.showAuctionLoadFinishTip();
    }

    public void showShopLoadFinishTip() {
        mErrorPageTipComponent.hide();
        mLoadTipComponent.showShopLoadFinishTip();
    }

    public void showAuctionLoadErrorTip() {
        mErrorPageTipComponent.hide();
        mLoadTipComponent.showAuctionLoadErrorTip();
    }

    /**
     * Hides the loading tip first, then shows the net-error state and attaches the message to it;
     * the component is returned so callers can configure it further.
     */
    public ErrorPageTipComponent showNetErrorTip(String errorMsg) {
        mLoadTipComponent.hide();
        mErrorPageTipComponent.showNetErrorTip().attachErrorMsg(errorMsg);
        return mErrorPageTipComponent;
    }

    public ErrorPageTipComponent showApiLockTip() {
        mLoadTipComponent.hide();
        mErrorPageTipComponent.showApiLockTip();
        return mErrorPageTipComponent;
    }

    public ErrorPageTipComponent showSystemErrorTip(String errorMsg) {
        mLoadTipComponent.hide();
        mErrorPageTipComponent.showSystemErrorTip().attachErrorMsg(errorMsg);
        return mErrorPageTipComponent;
    }

    /**
     * Unlike the other error tips, this returns whatever showInShopNoResult returns rather than
     * the field itself.
     */
    public ErrorPageTipComponent showInShopNoResultTip() {
        mLoadTipComponent.hide();
        return mErrorPageTipComponent.showInShopNoResult();
    }

    public boolean isErrorTipShowing() {
        return mErrorPageTipComponent.isShowing();
    }

    public void syncHeightIfNeed() {
        mErrorPageTipComponent.syncHeightIfNeed();
    }
}
