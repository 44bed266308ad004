/*
 * Adds dp spacing around grid or staggered grid cards. Each card gets top and left space and, only
 * in the last column, right space too, so adjacent columns share one gap. Single-column or other
 * layouts get top space only. Views that are not CardView get zero spacing.
 */
package com.taobao.htao.android.common.recommend;

import android.graphics.Rect;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.TypedValue;
import android.view.View;

/**
 * 底部推荐商品列表布局
 */
public class RecommendItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The parent sets all four offsets to 0 first, so any side not set below stays 0.
        super.getItemOffsets(outRect, view, parent, state);

        // 手机屏幕卡片之间水平和竖直间距是3
        int space = 0;
        // Only CardView items are spaced. Other views, such as a header, keep 0 on every side.
        if (view instanceof CardView) {
            space = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                                                   view.getResources().getDisplayMetrics());
        }

        parent.getChildAdapterPosition(view);
        int column = -1;
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // Span index and count come from whichever grid manager is used. Any other manager leaves
        // both at -1.
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams)view
                .getLayoutParams();
            column = params.getSpanIndex();
            spanCount = ((StaggeredGridLayoutManager)layoutManager).getSpanCount();
        } else if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams)view.getLayoutParams();
            column = params.getSpanIndex();
            spanCount = ((GridLayoutManager)layoutManager).getSpanCount();
        }

        // With 2 spans and 3 dp, column 0 gets left 3 and right 0, and column 1 gets left 3 and
        // right 3. That makes 3 dp at both edges and between the cards.
        if (spanCount > 1 && column >= 0) {
            outRect.top = space;
            outRect.bottom = 0;
            outRect.left = space;
            outRect.right = 0;

            if (isRightEdge(column, spanCount)) {
                outRect.right = space;
            }
        } else {
            // A single span, or an unknown layout, gets only top space. The sides stay 0 from the
            // parent call.
            outRect.top = space;
        }
    }

    private boolean isLeftEdge(int column, int spanCount) {
        return (column == 0);
    }

    private boolean isRightEdge(int column, int spanCount) {
        // The last span index is spanCount - 1, so with 2 spans only column 1 is the right edge.
        return (column == spanCount - 1);
    }

    private boolean isTopEdge(int position, int spanCount) {
        return (position < spanCount);
    }

    private boolean isBottomEdge(int position, int childCount, int spanCount) {
        return (position >= childCount - spanCount);
    }
}
