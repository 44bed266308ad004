package com.taobao.android.home.component.view.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * The home banners' pager: its page changes scroll at one calm pace (SCROLL_DURATION ms) rather
 * than the support pager's speed by distance.
 */
public class SmoothViewPager extends ViewPager {
    static final int SCROLL_DURATION = 600;

    public SmoothViewPager(Context context) {
        super(context);
        smoothScroller(context);
    }

    public SmoothViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        smoothScroller(context);
    }

    private void smoothScroller(Context context) {
        try {
            Field scroller = android.support.v4.view.ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(this, new Scroller(context, new DecelerateInterpolator()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    super.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
                }
            });
        } catch (Exception e) {
            // the support pager keeps its own scroller
        }
    }
}
