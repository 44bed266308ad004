package com.taobao.cainiao.logistic.ui.view.customer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.taobao.cainiao.util.DensityUtil2;

import tb.ComponentRegistry;
import tb.ServiceManager;

public class MaxHeightScrollView extends ScrollView {

    private static final int MAX_HEIGHT;

    static {
        ComponentRegistry.register(-2041884580);
        MAX_HEIGHT = DensityUtil2.dip2px(ServiceManager.getInstance().getContext(), 250);
    }

    public MaxHeightScrollView(Context context) {
        super(context);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A child must be present because getChildAt(0) is used unchecked. The child is measured
        // with this view's width spec and its width is taken as is. Its height is left unlimited
        // so that it can be scrolled to its end; this view's height is capped at 250dp whatever
        // the height spec says.
        final View child = getChildAt(0);
        child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        final int measuredWidth = child.getMeasuredWidth();
        final int measuredHeight = Math.min(child.getMeasuredHeight(), MAX_HEIGHT);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

}
