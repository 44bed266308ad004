/*
 * Refresh layout that stops intercepting a move whose horizontal travel from the touch-down point
 * is greater than its vertical travel, so a child can scroll sideways. All other gestures get the
 * parent's handling.
 */
package com.taobao.htao.android.detail.widget;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 修复SwipeRefreshLayout的左右滑动时，滑动事件不向子View传递的问题
 */
public class HTaoSwipeRefreshLayout extends SwipeRefreshLayout {
    /**
     * Touch-down position, reset on each ACTION_DOWN and compared against every later move.
     */
    private PointF mStartPoint = new PointF();

    public HTaoSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public HTaoSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartPoint.set(ev.getX(), ev.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // 对于垂直方向的滚动，保持原有逻辑；如果当前处于水平滚动，则不拦截，交给子View来处理
                if ((ev.getX() != mStartPoint.x) && (Math.abs((mStartPoint.y - ev.getY()) / (mStartPoint.x - ev.getX())) < 1)) {
                    return false;
                }
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }
}
