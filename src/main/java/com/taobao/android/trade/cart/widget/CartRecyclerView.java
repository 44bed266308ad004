/*
 * Adds scroll-offset reporting to a recycler view that keeps its item decorations in step through
 * its parent class. After each layout that finds more than one child, onLayout keeps the first
 * child as the header. getHeaderViewScrollY first measures how far that header has moved above the
 * top edge. When that gives zero and the list can still scroll up, it estimates the offset from
 * the first visible item instead. reset clears the kept header so the next layout picks it again.
 */
package com.taobao.android.trade.cart.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.android.trade.cart.util.RecyclerViewUtils;
import com.taobao.android.trade.cart.widget.staggeredgrid.FixGrapRecyclerView;

/**
 * 购物车容器
 *
 */
public class CartRecyclerView extends FixGrapRecyclerView {
    public CartRecyclerView(Context context) {
        this(context, null);
    }

    public CartRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CartRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    /**
     * Cached first child; set once by onLayout and cleared only by reset.
     */
    private View mHeaderView = null;


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // With a single child, the list may hold nothing but the header, so the cache waits until
        // a second child is laid out.
        if (mHeaderView == null && getChildCount() > 1) {
            mHeaderView = getHeaderView();
        }
    }

    private View getHeaderView() {
        if (mHeaderView != null) {
            return mHeaderView;
        } else if (getChildCount() <= 0) {
            return null;
        } else {
            return getChildAt(0);
        }
    }

    public int getHeaderViewScrollY() {
        int scrollY = 0;
        // The header counts only while it is still attached, since recycling can detach it and
        // leave a stale top.
        if (mHeaderView != null && indexOfChild(mHeaderView) >= 0) {
            scrollY = -mHeaderView.getTop();
        }
        if (scrollY == 0) {
            boolean canScrollUp = ViewCompat.canScrollVertically(this, -1);
            if (canScrollUp) {
                // A zero header offset is ambiguous when the header is gone, so the list's own
                // scroll ability decides whether to estimate.
                scrollY = getScrollYExt();
            }
        }
        return scrollY;
    }

    /**
     * View滑动距离
     */
    private int getScrollYExt() {
        int scrollY = 0;
        int firstVisibleItemPosition = RecyclerViewUtils.findFirstVisibleItemPosition(this);
        View item = RecyclerViewUtils.findFirstVisibleView(this);
        if (item == null) {
            scrollY = 0;
        } else {
            int itemHeight = item.getHeight();
            // This assumes every item shares the first visible item's height. For example, height
            // 100, position 3 and top -40 give 100*3 - (-40) = 340.
            scrollY = itemHeight * firstVisibleItemPosition - item.getTop();
        }
        return scrollY;
    }

    public void reset() {
        mHeaderView = null;
    }
}
