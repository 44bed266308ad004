/*
 * Horizontal pager container: onLayout places child i at x = i * width, and the current screen is
 * shown by scrolling the container itself rather than by moving children. While a finger moves,
 * onTouchEvent shifts the scroll position directly. On release it picks a target screen from the
 * fling velocity or from the nearest half, then calls snapToScreen, which starts a Scroller
 * animation that computeScroll advances each frame. onInterceptTouchEvent and onTouchEvent share
 * mLastMotionX and mIsBeingDragged. The callback fires only when the snap target differs from the
 * current screen.
 */
package com.alibaba.mobileim.fundamental.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向分屏滑动的容器：每个子视图占满一屏，左右滑动或快速甩动切换到相邻一屏，停下时通知当前屏号
 */
public class ViewScroller extends ViewGroup {

    /** 切换屏幕时通知外部的回调接口 */
    public interface ScrollToScreenCallback {
        void callback(int currentIndex);
    }

    /**
     * Fling speed in pixels per second (velocity is computed per 1000 ms) above which a release
     * moves one screen whatever the scroll position.
     */
    private static final int SNAP_VELOCITY = 600;

    private final Scroller mScroller;
    private final int mTouchSlop;
    private VelocityTracker mVelocityTracker;
    /**
     * Screen that layout and snapping aim at; it is updated as soon as a snap starts, not when the
     * animation ends.
     */
    private int mCurrentScreen;
    private float mLastMotionX;
    private boolean mIsBeingDragged;
    private ScrollToScreenCallback mScrollToScreenCallback;

    public ViewScroller(Context context) {
        this(context, null);
    }

    public ViewScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setScrollToScreenCallback(ScrollToScreenCallback callback) {
        mScrollToScreenCallback = callback;
    }

    public int getCurrentScreenIndex() {
        return mCurrentScreen;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            // Every child gets the container's own specs, so each one is measured as a full
            // screen.
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // Child i spans i*width to (i+1)*width; a GONE child leaves its slot empty instead
                // of shifting later children left.
                child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
            }
        }
        // Re-aligns to the current screen after every layout: a width change from 720 to 1080 on
        // screen 2 moves scrollX from 1440 to 2160.
        scrollTo(mCurrentScreen * width, 0);
    }

    /**
     * 滑到第 whichScreen 屏（超出范围时取最近的一屏）
     */
    public void snapToScreen(int whichScreen) {
        // Out-of-range targets are clamped: with 3 children, 5 becomes 2 and -1 becomes 0.
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        int delta = whichScreen * getWidth() - getScrollX();
        // Duration is 2 ms per pixel, capped at 600 ms: a 150 px move takes 300 ms, and a 1080 px
        // screen takes 600 ms.
        mScroller.startScroll(getScrollX(), 0, delta, 0, Math.min(Math.abs(delta) * 2, 600));
        boolean changed = whichScreen != mCurrentScreen;
        mCurrentScreen = whichScreen;
        // Starts the redraw loop in which computeScroll steps the animation.
        invalidate();
        if (changed && mScrollToScreenCallback != null) {
            mScrollToScreenCallback.callback(mCurrentScreen);
        }
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset turns false once the animation ends, which stops the postInvalidate
        // loop.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = ev.getX();
                // A touch down while a snap is still animating is intercepted at once, so the user
                // can catch the moving page.
                mIsBeingDragged = !mScroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                // Takes the gesture only after horizontal travel beyond the touch slop; vertical
                // movement is left to the children.
                if (Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
                    mIsBeingDragged = true;
                    mLastMotionX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
            default:
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                mLastMotionX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // A finger moving left (x decreasing) gives a positive delta, which scrolls
                // towards later screens.
                int deltaX = (int) (mLastMotionX - event.getX());
                mLastMotionX = event.getX();
                // Keeps the scroll between the first and last screen: with 3 children of width
                // 1080 the range is 0 to 2160.
                int maxScroll = Math.max(0, (getChildCount() - 1) * getWidth());
                scrollTo(Math.max(0, Math.min(maxScroll, getScrollX() + deltaX)), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocityX = mVelocityTracker.getXVelocity();
                // Positive velocity means the finger moved right, so the pager goes back one
                // screen. The end checks keep a fling at the first or last screen from going
                // further.
                if (velocityX > SNAP_VELOCITY && mCurrentScreen > 0) {
                    snapToScreen(mCurrentScreen - 1);
                } else if (velocityX < -SNAP_VELOCITY && mCurrentScreen < getChildCount() - 1) {
                    snapToScreen(mCurrentScreen + 1);
                } else if (getWidth() > 0) {
                    // Otherwise the pager snaps to the screen showing more than half: at width
                    // 1080, scrollX 600 gives (600 + 540) / 1080 = 1. The width check avoids
                    // dividing by zero before layout.
                    snapToScreen((getScrollX() + getWidth() / 2) / getWidth());
                }
                // The tracker is recycled after each gesture and obtained again on the next event.
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mIsBeingDragged = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
