package com.taobao.android.searchbaseframe.business.srp.list.uikit;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * Spaces the cells of a waterfall (more than one span): each cell gets the bound width on both
 * sides and at its bottom, which the list's negative side padding of the same width evens out at
 * the edges. Full-span rows and single-span lists get no space.
 */
public class WaterFallItemDecoration extends RecyclerView.ItemDecoration {

    private int mBoundWidth;

    public WaterFallItemDecoration(int boundWidth) {
        mBoundWidth = boundWidth;
    }

    public void setBoundWidth(int boundWidth) {
        mBoundWidth = boundWidth;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
        if (mBoundWidth <= 0 || !(view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams)) {
            return;
        }
        StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        RecyclerView.LayoutManager layout = parent.getLayoutManager();
        if (params.isFullSpan() || !(layout instanceof StaggeredGridLayoutManager)
                || ((StaggeredGridLayoutManager) layout).getSpanCount() < 2) {
            return;
        }
        outRect.set(mBoundWidth, 0, mBoundWidth, mBoundWidth);
    }
}
