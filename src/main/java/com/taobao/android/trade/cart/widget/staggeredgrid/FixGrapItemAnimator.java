package com.taobao.android.trade.cart.widget.staggeredgrid;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;

/**
 * The default item animator that also tells a listener when an item's move animation ends, so
 * the list can redraw its item decorations.
 */
public class FixGrapItemAnimator extends DefaultItemAnimator {

    public interface AnimationListener {
        void onMoveFinished(RecyclerView.ViewHolder item);
    }

    private AnimationListener mAnimationListener;

    public void setAnimationListener(AnimationListener listener) {
        this.mAnimationListener = listener;
    }

    @Override
    public void onMoveFinished(RecyclerView.ViewHolder item) {
        super.onMoveFinished(item);
        if (mAnimationListener != null) {
            mAnimationListener.onMoveFinished(item);
        }
    }
}
