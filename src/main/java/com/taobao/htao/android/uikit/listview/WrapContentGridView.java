/*
 * A grid view that sizes its height to its content. It measures as if height were unbounded, then
 * takes the tallest column's stacked child heights, limited by the parent's height spec.
 */
package com.taobao.htao.android.uikit.listview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class WrapContentGridView extends GridView {

    public WrapContentGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits a MeasureSpec, whose top two bits
        // hold the mode, so the grid may lay out as many rows as it needs.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);

        int childrenCount = getChildCount();

        // Without an adapter or laid-out children, the super measurement stands.
        if (getAdapter() != null && childrenCount > 0) {
            measureChildren(widthMeasureSpec, heightMeasureSpec);

            int w = MeasureSpec.getSize(widthMeasureSpec);
            int hSize = MeasureSpec.getSize(heightMeasureSpec);

            int hMode = MeasureSpec.getMode(heightMeasureSpec);

            // tallest column, one pixel added per item
            int maxHeight = 0;
            for (int i = 0; i < getNumColumns(); i++) {
                int sumHeight = 0;
                // Column i holds children i, i+n, i+2n, ... for n columns. With 3 columns and 7
                // children of 100 px, column 0 holds children 0, 3 and 6, and its sum is 303.
                for (int j = i; j < childrenCount;
                     j = j + getNumColumns()) {
                    sumHeight += getChildAt(j).getMeasuredHeight() + 1;
                }
                maxHeight = Math.max(maxHeight, sumHeight);
            }

            int h = hSize;
            // UNSPECIFIED takes the content height, AT_MOST caps it at the spec size, and EXACTLY
            // keeps the spec size.
            if (hMode == MeasureSpec.UNSPECIFIED) {
                h = maxHeight;
            } else if (hMode == MeasureSpec.AT_MOST) {
                h = Math.min(maxHeight, hSize);
            }
            setMeasuredDimension(w, h);
        }
    }
}
