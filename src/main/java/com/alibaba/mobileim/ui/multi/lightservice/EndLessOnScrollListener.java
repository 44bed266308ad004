/*
 * Endless-scroll helper for an AbsListView. Subclasses implement onLoadMore, which is called with
 * increasing page numbers when the last item comes into view after the previous load has raised
 * the item count.
 */
package com.alibaba.mobileim.ui.multi.lightservice;

import android.widget.AbsListView;

/**
 * 相册网格滑到最后一项时加载下一页；换相册时reset从头计页
 */
public abstract class EndLessOnScrollListener implements AbsListView.OnScrollListener {

    private int mCurrentPage = 0;
    private int mPreviousTotal = 0;
    /**
     * Starts as true, so nothing loads until the first data arrives and the count rises above
     * zero.
     */
    private boolean mLoading = true;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 上一页到了(条数变多)才允许再次加载
        if (mLoading && totalItemCount > mPreviousTotal) {
            mLoading = false;
            mPreviousTotal = totalItemCount;
        }
        // For example, with 30 items, a first visible position of 22 and 8 visible rows reach 30,
        // so page 1 loads. It fires again only after the count exceeds 30.
        if (!mLoading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            mCurrentPage++;
            onLoadMore(mCurrentPage);
            mLoading = true;
        }
    }

    public void reset() {
        mCurrentPage = 0;
        mPreviousTotal = 0;
        mLoading = true;
    }

    /**
     * @param page 要加载的页(从1起)
     */
    public abstract void onLoadMore(int page);
}
