// Stand-in for the UI kit's swipe refresh layout (com.taobao.uikit.extend.component.refresh):
// the support library's SwipeRefreshLayout (a pull at the top of its list refreshes), which also
// asks for the next page when a drag ends with the list at its bottom; the refresh header keeps
// the state. Called members only.
package com.taobao.uikit.extend.component.refresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class TBSwipeRefreshLayout extends SwipeRefreshLayout {

    public interface OnPullRefreshListener {
        void onRefresh();

        void onPullDistance(int distance);

        void onRefreshStateChanged(TBRefreshHeader.RefreshState oldState, TBRefreshHeader.RefreshState newState);
    }

    public interface OnPushLoadMoreListener {
        void onLoadMore();

        void onPushDistance(int distance);

        void onLoadMoreStateChanged(TBLoadMoreFooter.LoadMoreState oldState, TBLoadMoreFooter.LoadMoreState newState);
    }

    private TBRefreshHeader mHeader;
    private OnPullRefreshListener mPullRefreshListener;
    private OnPushLoadMoreListener mPushLoadMoreListener;
    private boolean mLoadMoreEnabled;
    private boolean mLoadingMore;
    private float mDownY;

    public TBSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public TBSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                changeHeaderState(TBRefreshHeader.RefreshState.REFRESHING);
                if (mPullRefreshListener != null) {
                    mPullRefreshListener.onRefresh();
                }
            }
        });
    }

    public void setHeaderView(TBRefreshHeader header) {
        mHeader = header;
    }

    /** the refresh header above the list: the classic one until another is set */
    public TBRefreshHeader getRefresHeader() {
        if (mHeader == null) {
            mHeader = new TBOldRefreshHeader(getContext());
        }
        return mHeader;
    }

    public void enablePullRefresh(boolean enable) {
        setEnabled(enable);
    }

    public void enableLoadMore(boolean enable) {
        mLoadMoreEnabled = enable;
    }

    /** how much of a finger's drag moves the list; the support layout keeps its own */
    public void setDragRate(float rate) {
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        mPullRefreshListener = listener;
    }

    public void setOnPushLoadMoreListener(OnPushLoadMoreListener listener) {
        mPushLoadMoreListener = listener;
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
        changeHeaderState(refreshing ? TBRefreshHeader.RefreshState.REFRESHING : TBRefreshHeader.RefreshState.NONE);
    }

    public void setLoadMore(boolean loadMore) {
        if (mLoadingMore != loadMore && mPushLoadMoreListener != null) {
            mPushLoadMoreListener.onLoadMoreStateChanged(
                    loadMore ? TBLoadMoreFooter.LoadMoreState.NONE : TBLoadMoreFooter.LoadMoreState.LOADING,
                    loadMore ? TBLoadMoreFooter.LoadMoreState.LOADING : TBLoadMoreFooter.LoadMoreState.NONE);
        }
        mLoadingMore = loadMore;
    }

    private void changeHeaderState(TBRefreshHeader.RefreshState state) {
        TBRefreshHeader.RefreshState old = mHeader == null ? TBRefreshHeader.RefreshState.NONE : mHeader.getCurrentState();
        if (mHeader != null) {
            mHeader.changeToState(state);
        }
        if (old != state && mPullRefreshListener != null) {
            mPullRefreshListener.onRefreshStateChanged(old, state);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && mLoadMoreEnabled && !mLoadingMore
                && mDownY - ev.getY() > 0 && getChildCount() > 0) {
            View list = getChildAt(getChildCount() - 1);
            if (!list.canScrollVertically(1) && mPushLoadMoreListener != null) {
                mPushLoadMoreListener.onPushDistance((int) (mDownY - ev.getY()));
                setLoadMore(true);
                mPushLoadMoreListener.onLoadMore();
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
