/*
 * Recycler view that redraws item decorations after items move, for use with a
 * FixGrapStaggeredGridLayoutManager. Setting that layout manager installs two hooks. One is an
 * item animator whose move-finished callback fires, and the other is a layout-manager listener
 * that fires whenever simple animations are requested for the next layout. Both hooks go through
 * fixItemDecorations, which posts a decoration invalidation to run later on the view's message
 * queue.
 */
package com.taobao.android.trade.cart.widget.staggeredgrid;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.taobao.uikit.feature.view.TRecyclerView;

public class FixGrapRecyclerView extends TRecyclerView {

    public FixGrapRecyclerView(Context context) {
        this(context, null);
    }

    public FixGrapRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixGrapRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        // Other layout managers are set as usual and keep whatever animator the view already has.
        if (layout instanceof FixGrapStaggeredGridLayoutManager) {
            initFixGraps((FixGrapStaggeredGridLayoutManager) layout);
        }
    }

    private void initFixGraps(FixGrapStaggeredGridLayoutManager layoutManager) {
        //针对addItemDecoration在item动画过程中的失效问题做出处理
        //采用itemAnimator移动时的的回调
        FixGrapItemAnimator.AnimationListener animationListener = new FixGrapItemAnimator.AnimationListener() {
            @Override
            public void onMoveFinished(RecyclerView.ViewHolder item) {
                fixItemDecorations();
            }
        };
        FixGrapItemAnimator animator = new FixGrapItemAnimator();
        animator.setAnimationListener(animationListener);
        // This replaces any item animator set earlier, so setting a custom animator after the
        // layout manager drops the move hook.
        setItemAnimator(animator);

        //针对addItemDecoration在item滚动过程中的失效问题做出处理
        //使用StaggeredGridLayoutManager 的requestSimpleAnimationsInNextLayout()处理此问题
        FixGrapStaggeredGridLayoutManager.CheckFixGrapListener fixGrapScrollListener = new FixGrapStaggeredGridLayoutManager.CheckFixGrapListener() {
            @Override
            public void onCheckFixGrap() {
                fixItemDecorations();
            }
        };
        // The layout manager holds this listener, which is tied to this view, so reusing the
        // manager elsewhere still invalidates this view.
        layoutManager.setCheckFixGrapListener(fixGrapScrollListener);
    }

    private void fixItemDecorations() {
        // Posting runs the invalidation after the current layout or scroll pass, because
        // RecyclerView rejects invalidateItemDecorations while one is in progress. Any exception
        // still raised is printed and not rethrown.
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    invalidateItemDecorations();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
