package com.taobao.htao.android.common.slider;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pager of a slider. It goes round because its BaseSliderAdapter counts far more pages than there
 * are items and maps each position back onto the items.
 */
public class CircleViewPager extends ViewPager {

    public CircleViewPager(Context context) {
        super(context);
    }

    public CircleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
