/*
 * Wraps the cart list's scroll listener and passes scroll calls on to the owner. Before that, each
 * registered position is checked against the visible range. Its listener is told only when its
 * visibility differs from what it last heard.
 */
package com.taobao.android.cart.core.ui;

import android.util.SparseArray;
import android.widget.AbsListView;

/**
 * 购物车列表的滚动监听：把滚动事件交给列表管理器，并在登记过的条目滚入或滚出屏幕时通知它的监听者
 */
public class ListItemVisibleOnScrollListener implements AbsListView.OnScrollListener {

    /** 条目是否在屏幕上 */
    public interface OnItemVisibleListener {
        void onItemVisibleState(boolean state);
    }

    private final AbsListView.OnScrollListener mOwner;
    private final SparseArray<OnItemVisibleListener> mListeners = new SparseArray<OnItemVisibleListener>();
    /**
     * Last state reported per position; a missing entry means nothing has been reported yet, so
     * the next onScroll reports whatever the state is.
     */
    private final SparseArray<Boolean> mStates = new SparseArray<Boolean>();

    public ListItemVisibleOnScrollListener(AbsListView.OnScrollListener owner) {
        mOwner = owner;
    }

    /** position 为列表中的位置（含头部条目） */
    public void addItemVisibleListener(int position, OnItemVisibleListener listener) {
        mListeners.put(position, listener);
        // Clearing the state makes a newly added or replaced listener hear the current visibility
        // on the next scroll.
        mStates.remove(position);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mOwner != null) {
            mOwner.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        for (int i = 0; i < mListeners.size(); i++) {
            int position = mListeners.keyAt(i);
            // With firstVisibleItem 3 and visibleItemCount 4, positions 3 to 6 count as visible
            // and 7 does not.
            boolean visible = position >= firstVisibleItem && position < firstVisibleItem + visibleItemCount;
            Boolean last = mStates.get(position);
            if (last == null || last != visible) {
                mStates.put(position, visible);
                mListeners.valueAt(i).onItemVisibleState(visible);
            }
        }
        // The owner hears onScroll only after every item listener has been checked, and a null
        // owner is skipped.
        if (mOwner != null) {
            mOwner.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
