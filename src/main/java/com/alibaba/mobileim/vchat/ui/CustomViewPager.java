/*
 * Gates ViewPager's own touch handling on one flag. With paging off, both overrides return false
 * without calling the superclass, so the pager never starts a drag and touches stay with its
 * children. setCurrentItem is not overridden and still changes pages.
 */
package com.alibaba.mobileim.vchat.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The video chat's pager, whose swiping the screen turns off while a call is being placed or
 * answered.
 */
public class CustomViewPager extends ViewPager {

    /**
     * The flag starts true, so a new pager swipes normally.
     */
    private boolean pagingEnabled = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    public boolean isPagingEnabled() {
        return pagingEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onTouchEvent(ev);
    }
}
