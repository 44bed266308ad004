package com.taobao.tao.recommend2.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.taobao.android.dinamic.property.ScreenTool;

/**
 * Gives every item a bottom gap. Side gaps are half-width on the inner edge only (right for span
 * 0, left otherwise), so two columns sum to one full gap. Full-span items get only the bottom gap.
 */
public class RecommendItemDecoration extends RecyclerView.ItemDecoration {

    private int hDividerHalfWidth;
    private int hDividerHeight;

    public RecommendItemDecoration(Context context) {
        hDividerHalfWidth = ScreenTool.getPx(context,"3",0);
        hDividerHeight = ScreenTool.getPx(context,"6",0);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only valid under a StaggeredGridLayoutManager.
        StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        int count = parent.getAdapter().getItemCount();
        if (count > 0) {
            if (lp.isFullSpan()) {
                outRect.set(0, 0, 0, hDividerHeight);
            } else {
                int position = lp.getSpanIndex();
                if (position == 0) {
                    outRect.set(0, 0, hDividerHalfWidth, hDividerHeight);
                } else {
                    outRect.set(hDividerHalfWidth, 0, 0, hDividerHeight);
                }
            }
        }

    }

}
