/*
 * A scroll listener that calls onLoadMore with a growing page number once the last item is
 * visible, then waits for the item count to grow before asking again.
 */
package com.alibaba.mobileim.kit.chat.widget.qucikpick;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 列表滑到最后一项时加载下一页
 */
public abstract class EndLessOnScrollListener extends RecyclerView.OnScrollListener {

	private final LinearLayoutManager mLinearLayoutManager;
	private int mCurrentPage = 0;
	private int mPreviousTotal = 0;
	/**
	 * Starts true so that the first scroll only records the current count; with 20 items, the
	 * previous total becomes 20, and reaching position 19 requests page 1.
	 */
	private boolean mLoading = true;

	public EndLessOnScrollListener(LinearLayoutManager linearLayoutManager) {
		mLinearLayoutManager = linearLayoutManager;
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		super.onScrolled(recyclerView, dx, dy);
		int totalItemCount = mLinearLayoutManager.getItemCount();
		// 上一页到了(条数变多)才允许再次加载
		if (mLoading && totalItemCount > mPreviousTotal) {
			mLoading = false;
			mPreviousTotal = totalItemCount;
		}
		if (!mLoading && mLinearLayoutManager.findLastVisibleItemPosition() >= totalItemCount - 1) {
			mCurrentPage++;
			onLoadMore(mCurrentPage);
			mLoading = true;
		}
	}

	/**
	 * @param current_page 要加载的页(从1起)
	 */
	public abstract void onLoadMore(int current_page);
}
