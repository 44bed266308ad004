/*
 * A FrameLayout that wraps its children into rows in the same way as AutoLineLinearLayout, but it
 * measures and places every child regardless of visibility and then sets its own layout params
 * height from the row count.
 */
package com.taobao.htao.android.bundle.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ali.user.mobile.utils.DensityUtil;

/**
 * 用于详情页的 动态高度Layout 自适应规格组件
 *
 */

public class DetailSkuLinearLayout extends FrameLayout {

    private static final String TAG = "DetailSkuLinearLayout";

    private int mLineCount = 1;

    private int marginSize = 10;

    public DetailSkuLinearLayout(Context context, AttributeSet attset) {
        super(context, attset);
		marginSize = DensityUtil.dip2px(context, 10);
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
		for (int i = 0; i < (getChildCount()); i++) {
            View v = getChildAt(i);
            v.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            childWidth = v.getMeasuredWidth();
            childHeight = v.getMeasuredHeight();
            left += lastchildWidth;
            // The wrap test adds one margin and has no left > 0 guard. Example: width 100, margin
            // 10, and a first child 95 wide gives 0+10+95 > 100, so mLineCount becomes 2 while top
            // stays 0.
            if (left + marginSize + childWidth > getWidth()) {
                mLineCount++;
                left = 0;
                top += lastchildHeight;
            }
            v.layout(left, top, left + childWidth, top + childHeight);
            lastchildHeight = childHeight + marginSize;
            lastchildWidth = childWidth + marginSize;
        }
        updateViewHeight(lastchildHeight);
	}

    public void updateViewHeight(int childHeight) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // The height is the row count times the last child's height plus margin, minus one margin.
        // With no children, lastchildHeight is 0 and the height becomes -marginSize.
        lp.height = mLineCount * childHeight - marginSize;
        invalidate();
    }

}
