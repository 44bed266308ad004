package com.taobao.weapp.view;

import android.content.Context;
import android.support.v4.view.ViewPager;

/**
 * The pager of a banner: moving to another page always scrolls to it.
 */
public class SmoothViewPager extends ViewPager {

    public SmoothViewPager(Context context) {
        super(context);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, true);
    }
}
