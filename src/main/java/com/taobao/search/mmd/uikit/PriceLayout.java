package com.taobao.search.mmd.uikit;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays out the visible children left to right in a single row, each aligned to the bottom padding
 * edge. Children must carry MarginLayoutParams, which the generateLayoutParams overrides below
 * always supply.
 */
public class PriceLayout extends ViewGroup {
    public PriceLayout(Context context) {
        super(context);
    }

    public PriceLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int l1 = getPaddingLeft();
        // All children share this bottom line, and only the bottom margin lifts a child off it.
        // Top margins and top padding are not read here.
        int b1 = getMeasuredHeight() - getPaddingBottom();
        for (int i = 0, c = getChildCount(); i < c; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            // Both margins advance the cursor, so each child takes up left margin + width + right
            // margin, the same amount onMeasure adds to totalWidth.
            l1 += lp.leftMargin;
            child.layout(l1, b1 - lp.bottomMargin - child.getMeasuredHeight(), l1 + child.getMeasuredWidth(),
                    b1 - lp.bottomMargin);
            l1 += child.getMeasuredWidth();
            l1 += lp.rightMargin;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int totalWidth = 0;
        int totalHeight = 0;
        for (int i = 0, c = getChildCount(); i < c; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            totalWidth += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            // Height is the tallest child plus its bottom margin, which matches the bottom
            // alignment in onLayout.
            totalHeight = Math.max(totalHeight, child.getMeasuredHeight() + lp.bottomMargin);
        }
        int wmode = MeasureSpec.getMode(widthMeasureSpec);
        int width = totalWidth;
        // UNSPECIFIED falls through and keeps the summed width.
        switch (wmode) {
            case MeasureSpec.EXACTLY:
                width = MeasureSpec.getSize(widthMeasureSpec);
                break;
            case MeasureSpec.AT_MOST:
                width = Math.min(MeasureSpec.getSize(widthMeasureSpec), totalWidth);
                break;
        }
        totalHeight += getPaddingTop() + getPaddingBottom();
        int hmode = MeasureSpec.getMode(heightMeasureSpec);
        switch (hmode) {
            case MeasureSpec.EXACTLY:
                totalHeight = MeasureSpec.getSize(heightMeasureSpec);
                break;
            case MeasureSpec.AT_MOST:
                totalHeight = Math.min(MeasureSpec.getSize(heightMeasureSpec), totalHeight);
                break;
        }
        setMeasuredDimension(width, totalHeight);
        // shrink the first child so that all children fit into the available width
        View child0 = getChildAt(0);
        if (child0 == null) {
            return;
        }
        int firstChildWidth = child0.getMeasuredWidth();
        int maxWidth = getMeasuredWidth() - getPaddingRight() - getPaddingLeft();
        // Only the first child absorbs any overflow; the others keep their measured widths.
        // Example with zero margins: maxWidth 200 and children 120 + 60 + 40 = 220 give the first
        // child exactly 200 - (220 - 120) = 100, at its current height.
        if (totalWidth > maxWidth) {
            child0.measure(MeasureSpec.makeMeasureSpec(maxWidth - (totalWidth - firstChildWidth),
                    MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(child0.getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    /**
     * Returns a set of layout parameters with a width of
     * {@link android.view.ViewGroup.LayoutParams#WRAP_CONTENT}
     * and a height of {@link android.view.ViewGroup.LayoutParams#WRAP_CONTENT}.
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Returns a new set of layout parameters based on the supplied attributes set.
     *
     * @param attrs the attributes to build the layout parameters from
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    /**
     * Returns a safe set of layout parameters based on the supplied layout params.  When a
     * ViewGroup is passed a View whose layout params do not pass the test of {@link #checkLayoutParams(LayoutParams)},
     * this method is invoked. This method should return a new set of layout params suitable for
     * this ViewGroup, possibly by copying the appropriate attributes from the
     * specified set of layout params.
     *
     * @param p The layout parameters to convert into a suitable set of layout parameters
     *          for this ViewGroup.
     * @return an instance of {@link LayoutParams} or one of its descendants
     */
    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }
}
