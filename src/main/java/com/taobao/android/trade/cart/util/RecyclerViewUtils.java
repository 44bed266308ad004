/*
 * Finds the first visible item of a RecyclerView, as a view or as an adapter position, but only
 * when its layout manager is a StaggeredGridLayoutManager.
 */
package com.taobao.android.trade.cart.util;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class RecyclerViewUtils {
    public static View findFirstVisibleView(RecyclerView recyclerView) {
        View out = null;
        if (recyclerView != null && recyclerView.getLayoutManager() != null && recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager lm = (StaggeredGridLayoutManager)recyclerView.getLayoutManager();
            // findFirstVisibleItemPositions returns one position per span. Only the first span's
            // entry is used, and it need not be the smallest position across all spans.
            int[] spanCount = lm.findFirstVisibleItemPositions(null);
            if (spanCount != null && spanCount.length > 0) {
                int firstPos = spanCount[0];
                // findViewByPosition returns null when no laid-out view has that position, such as
                // RecyclerView.NO_POSITION for an empty list.
                out = lm.findViewByPosition(firstPos);
            }
        }
        return out;
    }

    public static int findFirstVisibleItemPosition(RecyclerView recyclerView) {
        // Returns 0 for a null view, for a layout manager of another type, or when no spans are
        // returned. For an empty list the span entry can be RecyclerView.NO_POSITION (-1).
        int out = 0;
        if (recyclerView != null && recyclerView.getLayoutManager() != null && recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager lm = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
            int[] spanCount = lm.findFirstVisibleItemPositions(null);
            if (spanCount != null && spanCount.length > 0) {
                out = spanCount[0];
            }
        }

        return out;
    }
}
