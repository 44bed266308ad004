/*
 * Draws a divider under and to the right of every visible grid child, using the theme's list
 * divider drawable. getItemOffsets reserves the same thickness on each item's right and bottom, so
 * the lines fall in that gap. Both methods fall back to 1 pixel when the drawable has no intrinsic
 * height. With no divider in the theme, nothing is drawn but the 1-pixel gaps remain.
 */
package com.alibaba.mobileim.kit.imageviewer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格列表的分隔线：每个格子的右边和下边画系统的listDivider。
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;

    public DividerGridItemDecoration(Context context) {
        // Reads the divider from the current theme; the array is recycled right after, as the
        // platform requires.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        a.recycle();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        // For example, an intrinsic height of 2 gives 2-pixel lines, and a height of 0 or less
        // gives 1.
        int size = mDivider.getIntrinsicHeight() > 0 ? mDivider.getIntrinsicHeight() : 1;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() - params.leftMargin;
            // The bottom line runs past the right edge by one thickness, so it meets the vertical
            // line and fills the corner square.
            int right = child.getRight() + params.rightMargin + size;
            int top = child.getBottom() + params.bottomMargin;
            mDivider.setBounds(left, top, right, top + size);
            mDivider.draw(c);
            // The vertical line spans the child's height plus its top and bottom margins.
            int vLeft = child.getRight() + params.rightMargin;
            mDivider.setBounds(vLeft, child.getTop() - params.topMargin, vLeft + size, child.getBottom() + params.bottomMargin);
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int size = mDivider == null || mDivider.getIntrinsicHeight() <= 0 ? 1 : mDivider.getIntrinsicHeight();
        // Only right and bottom are reserved, so the first row and column have no line above or to
        // the left.
        outRect.set(0, 0, size, size);
    }
}
