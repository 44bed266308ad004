/*
 * Measures and places children in left-to-right rows that wrap on the available width, with a
 * configurable cap on the number of rows. onMeasure and onLayout apply the same wrap rule: a new
 * row starts when a child would pass the right padding edge, unless the row is still empty. That
 * keeps the measured height equal to the rows placed. Children past the last allowed row are left
 * out of the height and laid out at zero size, and the layout-param overrides make sure every
 * child has MarginLayoutParams.
 */
package com.taobao.search.mmd.recommendtip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in rows from left to right, starting a new row when the next child does not
 * fit in what is left of the width; rows past the maximum number of lines are not shown.
 */
public class FlowLayout extends ViewGroup {

    /**
     * Maximum number of rows; MAX_VALUE means no cap, and 0 measures to just the padding and hides
     * every child.
     */
    private int mMaxLines = Integer.MAX_VALUE;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxLines(int maxLines) {
        mMaxLines = maxLines;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit every child fits on the first row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int lines = 0;
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A child always starts the first row, and a child wider than maxWidth still goes
            // alone on an empty row. Example with maxWidth 300 and children 120, 120 and 120 wide:
            // the first two make a 240-wide row, and the third would make 360, so it opens a
            // second row.
            if (lines == 0 || lineWidth > 0 && lineWidth + childWidth > maxWidth) {
                // Stops at the cap, so later children add neither width nor height; with mMaxLines
                // 1 the example above measures only the first row.
                if (lines == mMaxLines) {
                    break;
                }
                // Adds the finished row's height; when the first row opens, this adds 0.
                height += lineHeight;
                lines++;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        // Adds the last row, which the loop never closes.
        height += lineHeight;
        setMeasuredDimension(
                resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Same limit as maxWidth in onMeasure, counted from this view's left edge.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lines = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            // Once lines passes mMaxLines, every later child enters here and is hidden, so no
            // child after the cut can fill a gap on an earlier row.
            if (lines > mMaxLines || lines == 0 || x > getPaddingLeft() && x + childWidth > maxRight) {
                if (lines >= mMaxLines) {
                    // past the last line: laid out empty, so it and the rest do not show
                    child.layout(0, 0, 0, 0);
                    lines = mMaxLines + 1;
                    continue;
                }
                // The first row starts at the top padding; each later row moves down by the
                // previous row's tallest child, margins included.
                if (lines > 0) {
                    x = getPaddingLeft();
                    y += lineHeight;
                }
                lines++;
                lineHeight = 0;
            }
            int left = x + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += childWidth;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Rejects other params, so added children get converted through generateLayoutParams and
        // the casts above hold.
        return p instanceof MarginLayoutParams;
    }
}
