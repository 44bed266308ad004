/*
 * Operations a cart list exposes for pull-down refresh and pull-up loading, and for marking each
 * one as running or finished.
 */
package com.taobao.android.cart.core.ui;

/**
 * 购物车列表的下拉刷新与上拉加载
 */
public interface CartListViewInterface {

    void onPullDownToRefresh();

    void onPullUpToRefresh();

    void onPullRefreshComplete();

    void setIsDownRefreshing();

    void setIsUpRefreshing();

    void setUpRefreshFinish(boolean isEnd);

    void setDownRefreshFinish(boolean isEnd);
}
