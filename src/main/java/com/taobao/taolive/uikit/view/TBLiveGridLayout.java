/*
 * Measuring and layout walk the children in the same order with the same rules: GONE children are
 * skipped and take no cell, each visible child gets exactly the cell width, and a new row starts
 * after every mColumn visible children. The setters clamp their input and request a new layout.
 */
package com.taobao.taolive.uikit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A card's grid: its children row by row in equal columns (1 until the template sets them), with
 * the given spaces between columns and rows; a square grid makes each cell as high as it is wide,
 * else a row is as high as its highest child.
 */
public class TBLiveGridLayout extends ViewGroup {

    private int mColumn = 1;
    private int mHorizontalSpace;
    private int mVerticalSpace;
    private boolean mSquare;

    public TBLiveGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColumn(int column) {
        mColumn = Math.max(1, column);
        requestLayout();
    }

    public void setHorizontalSpace(int space) {
        mHorizontalSpace = Math.max(0, space);
        requestLayout();
    }

    public void setVerticalSpace(int space) {
        mVerticalSpace = Math.max(0, space);
        requestLayout();
    }

    public void setSquare(boolean square) {
        mSquare = square;
        requestLayout();
    }

    /**
     * Example: width 360, padding 10 and 10, space 8, three columns gives 360 - 20 - 16 = 324, so
     * cells of 108; any remainder pixels stay empty at the right, and max(0) covers padding and
     * spaces wider than the view.
     */
    private int cellWidth(int width) {
        int inner = width - getPaddingLeft() - getPaddingRight() - mHorizontalSpace * (mColumn - 1);
        return Math.max(0, inner / mColumn);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = cellWidth(width);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        int height = getPaddingTop() + getPaddingBottom();
        int rowHeight = 0;
        int visible = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // In a square grid the height spec is the width spec, so each child is exactly cell by
            // cell; otherwise the child chooses its own height.
            int childHeightSpec = mSquare ? childWidthSpec : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidthSpec, childHeightSpec);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            visible++;
            // A full row adds its height plus one vertical space; a partial last row adds only its
            // height, and a full last row takes its trailing space back. Example: five children of
            // height 100, two columns, space 10 gives 110 + 110 + 100 = 320 plus padding.
            if (visible % mColumn == 0) {
                height += rowHeight + mVerticalSpace;
                rowHeight = 0;
            }
        }
        if (visible % mColumn != 0) {
            height += rowHeight;
        } else if (visible > 0) {
            height -= mVerticalSpace;
        }
        // resolveSize lets an exact or at-most height from the parent override the summed height.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellWidth(r - l);
        int top = getPaddingTop();
        int rowHeight = 0;
        int column = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int left = getPaddingLeft() + column * (cell + mHorizontalSpace);
            // The measured heights come from onMeasure, so layout relies on a measure pass first;
            // children in a row are top-aligned.
            child.layout(left, top, left + cell, top + child.getMeasuredHeight());
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            column++;
            if (column == mColumn) {
                column = 0;
                top += rowHeight + mVerticalSpace;
                rowHeight = 0;
            }
        }
    }
}
