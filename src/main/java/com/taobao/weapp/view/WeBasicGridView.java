/*
 * GridView that forwards scroll events and optional touch hooks to outside listeners, and can drop
 * move gestures. It registers itself as the base class's scroll listener and keeps the caller's
 * listener in mScrollListener, forwarding both scroll callbacks to it. dispatchTouchEvent and
 * onTouchEvent wrap the base calls with before and after hooks on mTouchListener. When unScroll is
 * true, move events are dropped at dispatch, so the grid does not scroll from them and its
 * children never see them.
 */
package com.taobao.weapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.GridView;

import com.taobao.weapp.view.ext.TouchEventCallback;

public class WeBasicGridView extends GridView implements OnScrollListener, TouchEventCallback {

	/** 表示是否禁止GridView自己滚动 */
	private boolean unScroll = false;

	/**
	 * Only stored and read back; nothing in this class consults it.
	 */
	private boolean needNextPage = true;// 是否需要下一页

	private OnScrollListener mScrollListener;

	/** 获取事件的监听器 */
	private TouchEventCallback mTouchListener;

	public WeBasicGridView(Context context, boolean unScroll) {
		super(context);
		this.unScroll = unScroll;
		// The super call matters here. Calling this class's override would store the grid as its
		// own outside listener instead of registering it with the base class.
		super.setOnScrollListener(this);
		setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	public boolean isNeedNextPage() {
		return needNextPage;
	}

	public void setNeedNextPage(boolean needNextPage) {
		this.needNextPage = needNextPage;
	}

	/**
	 * Instances built from layout attributes start with unScroll false.
	 */
	public WeBasicGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setOnScrollListener(this);
		setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	public WeBasicGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
		setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	/**
	 * Overridden so callers cannot replace the internal registration; the given listener only
	 * receives the forwarded calls.
	 */
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		this.mScrollListener = l;
	}

	/** 设置获取事件的监听器 */
	public void setTouchEventListener(TouchEventCallback l) {
		this.mTouchListener = l;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	// ! touch Event 分层按层级调用
	// 第二层
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mTouchListener != null) {
			mTouchListener.beforeOnTouchEvent(ev);
		}

		boolean ret = super.onTouchEvent(ev);

		if (mTouchListener != null) {
			mTouchListener.afterOnTouchEvent(ev);
		}
		return ret;
	}

	// 第一层
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean ret = true;

		// Returning false for a move skips the base dispatch and both hooks, so the event reaches
		// neither the children nor onTouchEvent. Down and up events still pass through, so taps
		// keep working.
		if (unScroll && ev.getAction() == MotionEvent.ACTION_MOVE) {
			ret = false;
		} else {

			if (mTouchListener != null) {
				mTouchListener.beforeDispatchTouchEvent(ev);
			}

			ret = super.dispatchTouchEvent(ev);

			if (mTouchListener != null) {
				mTouchListener.afterDispatchTouchEvent(ev);
			}
		}
		return ret;
	}

	public boolean isUnScroll() {
		return unScroll;
	}

	public void setUnScroll(boolean unScroll) {
		this.unScroll = unScroll;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/**
	 * The grid's own hook methods do nothing; the hooks that run are those of mTouchListener.
	 */
	@Override
	public void afterDispatchTouchEvent(MotionEvent event) {}

	@Override
	public void afterOnTouchEvent(MotionEvent event) {}

	@Override
	public void beforeDispatchTouchEvent(MotionEvent event) {}

	@Override
	public void beforeOnTouchEvent(MotionEvent event) {}

	public void releaseListeners() {
		mScrollListener = null;
		mTouchListener = null;
	}

}
