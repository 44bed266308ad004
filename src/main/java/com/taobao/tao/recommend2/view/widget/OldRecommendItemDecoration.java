/*
 * Sets spacing for items in a StaggeredGridLayoutManager list. Every item gets a bottom gap.
 * Full-span items get no side gap. Items in span 0 get a half gap on the right and all other spans
 * a half gap on the left, so in two columns the halves meet as one full gap.
 */
package com.taobao.tao.recommend2.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.taobao.android.dinamic.property.ScreenTool;

public class OldRecommendItemDecoration extends RecyclerView.ItemDecoration {

    private int hDividerHalfWidth;
    private int hDividerHeight;

    public OldRecommendItemDecoration(Context context) {
        hDividerHalfWidth = ScreenTool.getPx(context,"3",0);
        hDividerHeight = ScreenTool.getPx(context,"6",0);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The cast requires StaggeredGridLayoutManager; other layout managers make it throw
        // ClassCastException.
        StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        int count = parent.getAdapter().getItemCount();
        // With an empty adapter outRect is left as passed in.
        if (count > 0) {
            if (lp.isFullSpan()) {
                outRect.set(0, 0, 0, hDividerHeight);
            } else {
                int position = lp.getSpanIndex();
                if (position == 0) {
                    outRect.set(0, 0, hDividerHalfWidth, hDividerHeight);
                } else {
                    // Any span index other than 0 lands here, so with more than two spans the
                    // middle columns get only a left gap.
                    outRect.set(hDividerHalfWidth, 0, 0, hDividerHeight);
                }
            }
        }

    }

}
