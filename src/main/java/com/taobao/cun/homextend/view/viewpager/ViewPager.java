package com.taobao.cun.homextend.view.viewpager;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The rural home's pager: the support library's ViewPager.
 */
public class ViewPager extends android.support.v4.view.ViewPager {

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
