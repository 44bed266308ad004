/*
 * Turns a horizontal ViewPager into a vertical one in two parts. A page transformer moves each
 * page from the horizontal slot the pager gives it into a vertical one. Each touch event has its
 * coordinates swapped and rescaled, so vertical finger movement drives the pager's own horizontal
 * paging logic.
 */
package com.taobao.htao.android.bundle.detail.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 上下翻页的ViewPager：详情页上拉进入“更多信息”页。
 * 页面按竖直方向排布，触摸事件的横纵坐标互换后交给ViewPager处理。
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, new VerticalPageTransformer());
        // Turns off the edge glow the pager would draw when scrolled past its first or last page.
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    private static class VerticalPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View view, float position) {
            if (position < -1 || position > 1) {
                view.setAlpha(0);
            } else {
                view.setAlpha(1);
                // 抵消横向滑动，再按页面高度纵向平移
                view.setTranslationX(view.getWidth() * -position);
                view.setTranslationY(position * view.getHeight());
            }
        }
    }

    /**
     * Rescales as well as swapping, so a point keeps its relative place: with width 1080 and
     * height 1920, a touch at (270, 1440) becomes (810, 480). The event is changed in place and
     * returned.
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;
        ev.setLocation(newX, newY);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Swaps back, because applying swapXY twice restores the original point, so child views
        // that later receive this event see true coordinates.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }
}
