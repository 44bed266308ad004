/*
 * onLayout positions each visible child itself, without the FrameLayout layout, and counts rows in
 * mLineCount. It then calls updateViewHeight, which sets the layout params height from that row
 * count and from the last placed child's height plus margin. The gap comes from setMarginSize or
 * defaults to 10 dp. setFixedSize makes onLayout reuse each child's existing measurement instead
 * of measuring it again.
 */
package com.taobao.htao.android.bundle.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.ali.user.mobile.utils.DensityUtil;
import com.alibaba.taffy.core.util.TLog;

/**
 * Lays children out left to right, wrapping to a new line when the width is exceeded.
 */

public class AutoLineLinearLayout extends FrameLayout {

    private static final String TAG = "DetailServiceLinearLayout";

    /**
     * Reset to 1 at the start of each onLayout and raised once per wrap; updateViewHeight
     * multiplies by it.
     */
    private int mLineCount = 1;

    /**
     * Gap in pixels. The constructor replaces the 10 with 10 dp converted to pixels, and
     * setMarginSize stores whatever pixel value it is given.
     */
    private int marginSize = 10;

    private boolean isFixedSize = false;

    public AutoLineLinearLayout(Context context, AttributeSet attset) {
        super(context, attset);
		marginSize = DensityUtil.dip2px(context, 10);
    }

    /**
	 * 设置间隔像素
	 *
	 * @param marginSize
	 */
	public void setMarginSize(int marginSize) {
		this.marginSize = marginSize;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		mLineCount = 1;
		int childWidth = 0;
		int childHeight = 0;
        int lastchildWidth = 0;
        int lastchildHeight = 0;
		int left = 0;
		int top = 0;
		TLog.i(TAG,"onLayout " + getChildCount());
		for (int i = 0; i < (getChildCount()); i++) {
			TLog.i(TAG,"onLayout " + i);
            View v = getChildAt(i);
            if(v.getVisibility() != GONE){
    			if(!isFixedSize){

    			    // Measuring with UNSPECIFIED lets each child take its natural size, which is
    			    // not limited to this layout's width.
    			    v.measure(MeasureSpec.UNSPECIFIED,
    			            MeasureSpec.UNSPECIFIED);
                }
    			childWidth = v.getMeasuredWidth();
    			childHeight = v.getMeasuredHeight();

                // Advances by the previous child's width plus margin. Example: width 100, margin
                // 10, children 40 wide: the first goes at 0, the second at 50 (50+40=90 fits),
                // and the third wraps since 100+40>100.
                left+=lastchildWidth;
                // wrap to the next line
    			if (left > 0 && left + childWidth > getWidth()) {
    				// Reached only when left > 0, so a first child wider than the layout stays on
    				// row one instead of adding an empty row. The next row starts below the child
    				// placed just before the wrap, plus the margin, not below the tallest child in
    				// the row.
    				mLineCount++;
    				left = 0;
    				top += lastchildHeight;
    				TLog.i(TAG,"change line left " + left + " top " + top);
    			}
    			v.layout(left, top, left + childWidth, top + childHeight);
                lastchildHeight = childHeight+marginSize;
                lastchildWidth = childWidth+marginSize;
    			TLog.i(TAG,"onLayout child width " + childWidth + " height " + childHeight);
                }
		}
        // Passing lastchildHeight treats every row as that tall. With no visible children it is 0,
        // and updateViewHeight leaves the height alone.
        updateViewHeight(lastchildHeight);
	}

    public void setFixedSize(){
        // onLayout then uses each child's existing measured size, so children must already have
        // been measured.
        isFixedSize = true;
    }

	public void updateViewHeight(int childHeight) {
        if (childHeight != 0) {
            // Example: 3 rows and a last child 40 high with margin 10 give lastchildHeight 50, so
            // the height is 3*50-10 = 140, dropping the margin below the last row. getLayoutParams
            // must not be null here.
            getLayoutParams().height = mLineCount * childHeight - marginSize;
            invalidate();
            TLog.i(TAG,"line count " + mLineCount + " height " + getLayoutParams().height);
        }
	}
}
