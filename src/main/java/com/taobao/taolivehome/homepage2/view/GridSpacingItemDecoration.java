package com.taobao.taolivehome.homepage2.view;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces the cells of a grid list: the list's edges keep {@code edge} on the left and right, the
 * cells of a row share {@code horizontalGap} between them, and rows are {@code verticalGap} apart.
 * A cell that spans the whole row (a header or the list's end) gets no side spacing.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int mEdge;
    private final int mHorizontalGap;
    private final int mVerticalGap;
    private final GridLayoutManager.SpanSizeLookup mSpanSizeLookup;

    public GridSpacingItemDecoration(int edge, int horizontalGap, int verticalGap,
                                     GridLayoutManager.SpanSizeLookup spanSizeLookup) {
        mEdge = edge;
        mHorizontalGap = horizontalGap;
        mVerticalGap = verticalGap;
        mSpanSizeLookup = spanSizeLookup;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < 0 || !(parent.getLayoutManager() instanceof GridLayoutManager)) {
            return;
        }
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        if (mSpanSizeLookup.getSpanSize(position) >= spanCount) {
            return;
        }
        int column = mSpanSizeLookup.getSpanIndex(position, spanCount);
        // Each cell gives up the same width: the edges and gaps shared out by column.
        int total = 2 * mEdge + (spanCount - 1) * mHorizontalGap;
        int perCell = total / spanCount;
        outRect.left = mEdge - column * (perCell - mHorizontalGap);
        outRect.right = perCell - outRect.left;
        outRect.bottom = mVerticalGap;
    }
}
