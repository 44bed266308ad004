/*
 * Gives every cell the same margin on all four sides through RecyclerView's item offsets.
 */
package com.taobao.htao.android.bundle.search.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gap around each cell of the two column goods waterfall.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // 4dp in pixels: at density 3.0 this is 12px, and two neighbours sit 24px apart because
        // each adds its own gap.
        int space = Math.round(4 * view.getResources().getDisplayMetrics().density);
        outRect.set(space, space, space, space);
    }
}
