/*
 * A ViewGroup that lays its children out left to right and wraps to a new row when a child's right
 * edge would pass the measured width. onMeasure sizes every child at its preferred size, counts
 * rows and stores the width in maxWidth. onLayout then reuses those child sizes and maxWidth, so
 * it depends on a measure pass having run first. Row height is taken from the tallest child in
 * onMeasure but from each child's own height in onLayout, so rows line up only when the children
 * share one height.
 */
package com.taobao.cainiao.logistic.ui.view.feedview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import tb.ComponentRegistry;

public class HorizantalFallWaterLayout extends ViewGroup {
    /**
     * The measured width. It is written only by onMeasure and is read by onLayout as the wrap
     * limit.
     */
    private int maxWidth;

    static {
        ComponentRegistry.register(-1797358636);
    }

    public HorizantalFallWaterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HorizantalFallWaterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizantalFallWaterLayout(Context context) {
        super(context);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        maxWidth = widthSize;
        int result = widthSize;
        int heightResult = 0;
        int childViewHeight = 0;
        int containerWidth = 0;
        int containorHeight = 0;
        int lineWidth = 0;
        int rows = 1;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            // measure(0, 0) passes an UNSPECIFIED spec of size 0, so each child takes its own
            // preferred size whatever its layout params ask for.
            childView.measure(0, 0);
            containorHeight += childView.getMeasuredHeight();
            if (childView.getMeasuredHeight() > childViewHeight) {
                childViewHeight = childView.getMeasuredHeight();
            }
            containerWidth += childView.getMeasuredWidth();
            // The left padding is added again for each child, acting as a gap between items. With
            // padding 10, width 300 and children 100 wide, the running width is 110, then 220,
            // then 330, which wraps to row 2 with the width reset to 110.
            lineWidth = getPaddingLeft() + lineWidth + childView.getMeasuredWidth();
            if (lineWidth > maxWidth) {
                rows++;
                lineWidth = getPaddingLeft() + childView.getMeasuredWidth();
            }
            String info = "containorHeight : " + containorHeight + " childViewHeight " + childViewHeight;
        }
        String info = "maxWidth : " + this.maxWidth;

        // A first estimate from the summed child widths: a width of 300 and children summing to
        // 650 gives 3 rows, so the height is 3 × the tallest child. The rows counted at the real
        // wrap points, with the padding, raise it below when onLayout needs more.
        if (maxWidth > containerWidth) {
            heightResult = childViewHeight;
        } else if (maxWidth * 2 > containerWidth) {
            heightResult = childViewHeight * 2;
        } else if (maxWidth * 3 > containerWidth) {
            heightResult = childViewHeight * 3;
        } else if (maxWidth * 4 > containerWidth) {
            heightResult = childViewHeight * 4;
        } else {
            // more than four rows: fall back to the summed child heights
            heightResult = containorHeight;
        }
        // With no children, rows is still 1 and this formula would give top plus bottom padding,
        // so the guard leaves the height at 0.
        if (childCount > 0) {
            heightResult = Math.max(heightResult, rows * (childViewHeight + getPaddingTop()) + getPaddingBottom());
        }
        // The width is always the spec size, whatever the spec mode is.
        setMeasuredDimension(result, heightResult);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int eachLineTotalWidth = 0;
        // Despite its name, this is a 1-based row index, not a height.
        int eachLineTotalHeight = 1;
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            int needWidth = childView.getMeasuredWidth();
            int needHeight = childView.getMeasuredHeight();
            int left = paddingLeft + eachLineTotalWidth;
            int right = left + needWidth;
            // Row r starts after r-1 child heights plus r top paddings. For row 2, child height 40
            // and padding 8: 40 + 16 = 56.
            int top = (eachLineTotalHeight - 1) * needHeight + paddingTop * eachLineTotalHeight;
            int bottom = top + needHeight;
            // right already includes paddingLeft, so the next child starts paddingLeft past this
            // edge, matching the gap counted in onMeasure.
            eachLineTotalWidth = right;
            // The test uses the right edge against maxWidth with no right padding subtracted. A
            // child wider than maxWidth on its own moves to a new row even when it is first in its
            // row.
            if (eachLineTotalWidth > maxWidth) {
                eachLineTotalHeight++;
                eachLineTotalWidth = 0;
                left = paddingLeft + eachLineTotalWidth;
                right = left + needWidth;
                eachLineTotalWidth = needWidth + left;
                top = (eachLineTotalHeight - 1) * needHeight + paddingTop * eachLineTotalHeight;
                bottom = top + needHeight;
            }
            childView.layout(left, top, right, bottom);
        }

    }
}
