package com.taobao.cun.homextend.view.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * A pager whose programmatic page changes (setCurrentItem(item, true)) slide slowly, over
 * {@link #SCROLL_DURATION} ms, as an auto-playing banner wants.
 */
public class SmoothViewPager extends ViewPager {

    private static final int SCROLL_DURATION = 800;

    public SmoothViewPager(Context context) {
        super(context);
        slowScroller(context);
    }

    public SmoothViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        slowScroller(context);
    }

    private void slowScroller(Context context) {
        try {
            // the support ViewPager scrolls with its private scroller, which takes the duration
            Field field = android.support.v4.view.ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, new Scroller(context, new DecelerateInterpolator()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    super.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
                }
            });
        } catch (Exception e) {
            // the pager keeps its own speed
        }
    }
}
