package com.alibaba.triver.content;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

/**
 * The mini app tools' tab row (the trouble finder's tabs over its pager): the design library's tab layout, whose
 * {@code Tab}, {@code OnTabSelectedListener}, {@code setupWithViewPager} and indicator calls its users make.
 */
public class TriverTabLayout extends TabLayout {
    public TriverTabLayout(Context context) {
        super(context);
    }

    public TriverTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TriverTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
