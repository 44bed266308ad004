/*
 * Keeps a pull-to-refresh layout from taking horizontal drags. It records the raw screen point of
 * each touch-down and then consumes moves that are more sideways than vertical, so they never
 * reach the refresh logic. It also catches IllegalArgumentException thrown during layout,
 * reporting an analytics event and a log line instead of crashing.
 */
package com.taobao.htao.android.bundle.home.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.alibaba.taffy.core.util.TLog;
import com.taobao.statistic.TBS;

/**
 * 解决 swipe 与 viewPager底层移动冲突的 bug
 */
public class HomeSwipeLayout extends SwipeRefreshLayout {
    /**
     * These hold raw screen coordinates of the last ACTION_DOWN and are shared by the intercept
     * and touch handlers, so the move test always measures from that down point.
     */
    private float mInitialDownY;
    private float mInitialDownX;

    public HomeSwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Swallows the IllegalArgumentException the parent layout may throw and records it.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        try {
            super.onLayout(changed, l, t, r, b);
        } catch (IllegalArgumentException excep) {
            // A page event is committed, so each swallowed layout failure is counted as well as
            // logged.
            TBS.Ext.commitEvent("Page_Home",1);
            TLog.i("HomeSwipeLayout","onLayout " + excep.getMessage());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                final float initialDownY = event.getRawY();
                final float initialDownX = event.getRawX();

                // A raw Y of -1 makes the layout refuse to intercept, and the stored down point is
                // left unchanged.
                if (initialDownY == -1) {
                    return false;
                }

                mInitialDownY = initialDownY;
                mInitialDownX = initialDownX;
        }
        // Every action, including a recorded down, still reaches the parent's own intercept logic.
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                final float initialDownY = event.getRawY();
                final float initialDownX = event.getRawX();

                if (initialDownY == -1) {
                    return false;
                }


                mInitialDownY = initialDownY;
                mInitialDownX = initialDownX;

                break;

            case MotionEvent.ACTION_MOVE:
                final float y = event.getRawY();
                final float x = event.getRawX();

                if (y == -1) {
                    return false;
                }

                // Example: a down at (100, 200) and a move to (160, 220) give yDiff 20 and xDiff
                // 60; since 20 is less than 60 the move is consumed and the parent's onTouchEvent
                // is skipped. A move to (110, 260) gives 60 against 10 and goes to the parent.
                final float yDiff = y - mInitialDownY;
                final float xDiff = x - mInitialDownX;

                // consume mostly horizontal moves without passing them to the refresh layout
                if (Math.abs(yDiff) < Math.abs(xDiff)) {
                    return true;
                }
                break;

        }

        // Down events, mostly vertical moves and all other actions reach the parent's refresh
        // handling.
        return super.onTouchEvent(event);
    }
}
