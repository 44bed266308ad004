/*
 * Staggered grid layout manager that reports each request for simple animations in the next layout
 * to one optional listener, which FixGrapRecyclerView uses to refresh item decorations.
 */
package com.taobao.android.trade.cart.widget.staggeredgrid;

import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * 为配合{@link FixGrapRecyclerView}，处理分割线问题
 */
public class FixGrapStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    public FixGrapStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    /**
     * Only one listener is held, and setting another replaces it.
     */
    private CheckFixGrapListener mFixGrapListener;

    @Override
    public void requestSimpleAnimationsInNextLayout() {
        // The base request is made first, so the listener's posted work follows the already
        // scheduled layout.
        super.requestSimpleAnimationsInNextLayout();
        if (null != mFixGrapListener) {
            mFixGrapListener.onCheckFixGrap();
        }
    }

    public void setCheckFixGrapListener(CheckFixGrapListener listener) {
        mFixGrapListener = listener;
    }

    public interface CheckFixGrapListener {
        void onCheckFixGrap();
    }
}
