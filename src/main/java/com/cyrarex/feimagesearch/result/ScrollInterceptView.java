/*
 * Hosts one child view that slides vertically inside this FrameLayout between three resting
 * offsets: 0 (fully up), getDownStateOffset() (only the bottom mDownContentHeight pixels showing)
 * and the view height (fully hidden). mOffset is the child's shift from its laid-out top, and
 * every move goes through moveChildBy or moveChildTo, which report to OffsetCallback before
 * shifting the child. Interception picks up vertical drags inside the child, and onTouchEvent
 * makes the child follow the finger. On release, a velocity or halfway rule picks a target, and
 * flyInternal animates to it through ScrollerCompat and FlingRunnable. mState holds the resting
 * position or the drag or animation in progress, and changeStateTo reports each change.
 */
package com.cyrarex.feimagesearch.result;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.VelocityTrackerCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ScrollerCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.cyrarex.feimagesearch.adapter.LogUtil;

public class ScrollInterceptView extends FrameLayout {
    private static final String LOG_TAG = "ScrollInterceptView";

    /**
     * STATE_FULL_DOWN, STATE_DOWN and STATE_UP match the resting offsets getHeight(),
     * getDownStateOffset() and 0; STATE_DRAG and STATE_ANIM mark a finger drag and a running
     * animation.
     */
    public static final int STATE_FULL_DOWN = -1;
    public static final int STATE_DOWN = 0;
    public static final int STATE_DRAG = 1;
    public static final int STATE_ANIM = 2;
    public static final int STATE_UP = 3;

    /**
     * -1 means not read yet; whichever touch handler runs first fetches the scaled touch slop.
     */
    private int mTouchSlop = -1;

    /**
     * Starts hidden, so onLayout pushes the child below the bottom edge and touches are ignored
     * until an animation such as appearAnim brings it up.
     */
    private int mState = STATE_FULL_DOWN;
    private ScrollerCompat mScroller;
    private VelocityTracker mVelocityTracker;
    private Runnable mFlingRunnable;
    private boolean mIntercepted = false;
    /**
     * State when the gesture began; a drag that began in STATE_DOWN moves the child even when the
     * child content is not at its top.
     */
    private int mDownState = STATE_DOWN;
    private int mFlyFrom = 0;
    private int mDownContentHeight = 300;

    /**
     * Position the last motion event.
     */
    private int mLastY = 0;

    /**
     * ID of the active pointer. This is used to retain consistency during
     * dragging with multiple pointers.
     */
    private int mActivePointerId = INVALID_POINTER;

    /**
     * Sentinel value for no current active pointer. Used by {@link #mActivePointerId}.
     */
    private static final int INVALID_POINTER = -1;
    // 向上偏移量
    private int mOffset = 0;
    private OffsetCallback mOffsetCallback;
    private ChildScrollStateProvider mStateProvider;
    /**
     * Y of the gesture's down event, compared against the touch slop when deciding to intercept.
     */
    private int mDownY = 0;

    public interface FlyAnimCallback {

    }

    /**
     * onOffsetChanged gets the old and new offset plus the down offset and full height as
     * reference points, before the child is shifted.
     */
    public interface OffsetCallback {
        void onOffsetChanged(int from, int to, int downOffset, int fullOffset);

        void onStateChanged(int from, int to);

        void onScrollToBottom();
    }

    public ScrollInterceptView(@NonNull Context context) {
        super(context);
    }

    public ScrollInterceptView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollInterceptView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOffsetCallback(OffsetCallback offsetCallback) {
        this.mOffsetCallback = offsetCallback;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // super.onLayout puts the child back at its natural place, so the offset is reapplied
        // after every layout; while hidden it is reset to the current height, which keeps the
        // child just below the bottom edge after a size change.
        super.onLayout(changed, left, top, right, bottom);
        if (mState == STATE_FULL_DOWN) {
            ViewCompat.offsetTopAndBottom(getChildAt(0), bottom - top);
            mOffset = bottom - top;
        } else {
            ViewCompat.offsetTopAndBottom(getChildAt(0), mOffset);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mTouchSlop < 0) {
            mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        }
        boolean handled = false;
        // 这里处理是否需要拦截
        mIntercepted = false;
        // Touches above the child's current top (y < mOffset) are left to normal dispatch.
        if (ev == null || mState == STATE_FULL_DOWN) {
            return false;
        } else if (!onChildRegion(ev)) {
            return false;
        } else {
            int y = (int) ev.getY();
            // During a drag or animation the gesture is taken at once, so onTouchEvent's
            // ACTION_DOWN can stop the animation and let the finger grab the child.
            if (mState == STATE_ANIM || mState == STATE_DRAG) {
                mLastY = y;
                mIntercepted = true;
                mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
                ensureVelocityTracker();
                handled = true;
            } else {
                boolean isChildGoneTop = childGoneTop();
                final int action = ev.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        mDownY = y;
                        mLastY = y;
                        mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
                        // ACTION_DOWN only records; it does not intercept, so the child still gets
                        // taps and its own scrolling.
                        mDownState = mState;
                        ensureVelocityTracker();
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        // 向下移动且状态为up、子内容到顶时拦截；向上移动且状态为down时拦截
                        if (y - mDownY > mTouchSlop && mState == STATE_UP && isChildGoneTop) {
                            mLastY = y;
                            mIntercepted = true;
                            mDownState = mState;
                            handled = true;
                            LogUtil.d(LOG_TAG, "Intercepted down scroll");
                        } else if (y - mDownY < -mTouchSlop && mState == STATE_DOWN) {
                            mLastY = y;
                            mIntercepted = true;
                            mDownState = mState;
                            handled = true;
                            LogUtil.d(LOG_TAG, "Intercepted up scroll");
                        }
                        break;
                    }
                }
            }
        }
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mTouchSlop < 0) {
            mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        }
        boolean handled = false;
        if (ev != null) {
            boolean onChildRegion = onChildRegion(ev);
            // mState不为-1时才处理事件
            if (mState != STATE_FULL_DOWN) {
                boolean isChildGoneTop = childGoneTop();
                final int action = MotionEventCompat.getActionMasked(ev);
                // Y comes from the tracked pointer if it is still in the event, else from the
                // first pointer.
                final int activeIndex = MotionEventCompat.findPointerIndex(ev, mActivePointerId);
                final int y = (int) (activeIndex >= 0 ? MotionEventCompat.getY(ev, activeIndex) : ev.getY());
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        // A down outside the child returns false, so this view gets no more events
                        // from that gesture.
                        if (onChildRegion) {
                            ensureVelocityTracker();
                            // The running animation is stopped where it is, and the drag continues
                            // from that offset.
                            if (mFlingRunnable != null) {
                                removeCallbacks(mFlingRunnable);
                                mFlingRunnable = null;
                            }
                            if (mScroller != null && !mScroller.isFinished()) {
                                mScroller.abortAnimation();
                            }
                            mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
                            mDownY = y;
                            mLastY = y;
                            mDownState = mState;
                            changeStateTo(STATE_DRAG);
                        } else {
                            return handled;
                        }
                        break;
                    }
                    case MotionEvent.ACTION_MOVE:
                        changeStateTo(STATE_DRAG);
                        // 按下时为down状态则总是跟随移动，否则需要看子内容是否到顶
                        if (isChildGoneTop || mDownState == STATE_DOWN) {
                            final int deltaY = y - mLastY;
                            moveChildBy(deltaY);
                        }
                        // mLastY advances even when the child stays put, so when following starts
                        // the first delta counts only from the latest position and the child does
                        // not jump.
                        mLastY = y;
                        break;
                    case MotionEventCompat.ACTION_POINTER_UP: {
                        final int actionIndex = MotionEventCompat.getActionIndex(ev);
                        if (MotionEventCompat.getPointerId(ev, actionIndex) == mActivePointerId) {
                            // When the tracked finger lifts, tracking moves to the other pointer
                            // (index 1 if 0 lifted, else 0), and mLastY is reset to that pointer's
                            // y to avoid a jump.
                            final int newIndex = actionIndex == 0 ? 1 : 0;
                            mActivePointerId = MotionEventCompat.getPointerId(ev, newIndex);
                            mLastY = (int) MotionEventCompat.getY(ev, newIndex);
                        }
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {
                        // 向上fly的速度
                        Boolean isFlyUp = null;
                        // Only ACTION_UP measures velocity, in pixels per second because of
                        // computeCurrentVelocity(1000); speeds within ±600 leave isFlyUp null, so
                        // position alone decides.
                        if (action == MotionEvent.ACTION_UP && mVelocityTracker != null) {
                            mVelocityTracker.addMovement(ev);
                            mVelocityTracker.computeCurrentVelocity(1000);
                            final float yVelocity = VelocityTrackerCompat.getYVelocity(mVelocityTracker, mActivePointerId);
                            if (yVelocity < -600) {
                                isFlyUp = true;
                            } else if (yVelocity > 600) {
                                isFlyUp = false;
                            }
                        }
                        // 看当前偏移量是在哪个边界
                        if (mOffset == 0) {
                            changeStateTo(STATE_UP);
                        } else if (mOffset > 0 && mOffset < getDownStateOffset()) {
                            if (isFlyUp != null) {
                                // 有飞行速度
                                flyChildTo(isFlyUp ? 0 : getDownStateOffset());
                            } else if (mOffset < getDownStateOffset() / 2) {
                                flyChildTo(0);
                            } else {
                                flyChildTo(getDownStateOffset());
                            }
                        } else if (mOffset == getDownStateOffset()) {
                            changeStateTo(STATE_DOWN);
                        } else {
                            if (isFlyUp != null) {
                                flyInternal(mOffset, isFlyUp ? getDownStateOffset() : getHeight(), 300);
                            } else if (mOffset < (getDownStateOffset() + getHeight()) / 2) {
                                flyChildTo(getDownStateOffset());
                            } else {
                                flyInternal(mOffset, getHeight(), 300);
                            }
                        }
                        // The tracker is released on up and cancel, so the addMovement below is
                        // skipped for them, and the next down obtains a new tracker.
                        if (mVelocityTracker != null) {
                            mVelocityTracker.recycle();
                            mVelocityTracker = null;
                        }
                        break;
                    }
                }
                if (mVelocityTracker != null) {
                    mVelocityTracker.addMovement(ev);
                }
                // Every event is consumed while not hidden, including actions the switch ignores.
                handled = true;
            }
        }
        return handled;
    }

    public void setDownContentHeight(int downContentHeight) {
        this.mDownContentHeight = downContentHeight;
    }

    private void ensureVelocityTracker() {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
    }

    /**
     * Example: from offset 650 with down offset 700, a delta of +80 is clamped to 700, and the
     * child moves by 50.
     */
    public void moveChildBy(int deltaY) {
        View mChild = getChildAt(0);
        int newOffset = mOffset + deltaY;
        newOffset = constrainOffset(newOffset);
        if (mOffsetCallback != null) {
            mOffsetCallback.onOffsetChanged(mOffset, newOffset, getDownStateOffset(), getHeight());
        }
        ViewCompat.offsetTopAndBottom(mChild, newOffset - mOffset);
        mOffset = newOffset;
    }

    /**
     * With overMove set, only the lower bound 0 applies, so the child may pass the down offset.
     */
    public void moveChildBy(int deltaY, boolean overMove) {
        View mChild = getChildAt(0);
        int newOffset = mOffset + deltaY;
        if (overMove) {
            if (newOffset < 0) {
                newOffset = 0;
            }
        } else {
            newOffset = constrainOffset(newOffset);
        }
        if (mOffsetCallback != null) {
            mOffsetCallback.onOffsetChanged(mOffset, newOffset, getDownStateOffset(), getHeight());
        }
        ViewCompat.offsetTopAndBottom(mChild, newOffset - mOffset);
        mOffset = newOffset;
    }

    private int constrainOffset(int newOffset) {
        if (newOffset > getDownStateOffset()) {
            newOffset = getDownStateOffset();
        } else if (newOffset < 0) {
            newOffset = 0;
        }
        return newOffset;
    }

    public void moveChildTo(int newOffset) {
        moveChildTo(newOffset, true);
    }

    /**
     * FlingRunnable calls this with constrain false, so animations can reach offsets past the down
     * position.
     */
    public void moveChildTo(int newOffset, boolean constrain) {
        if (constrain) {
            newOffset = constrainOffset(newOffset);
        }
        View mChild = getChildAt(0);
        if (mOffsetCallback != null) {
            mOffsetCallback.onOffsetChanged(mOffset, newOffset, getDownStateOffset(), getHeight());
        }
        ViewCompat.offsetTopAndBottom(mChild, newOffset - mOffset);
        mOffset = newOffset;
    }

    /**
     * The target is clamped to [0, getDownStateOffset()], so this can never hide the child.
     */
    public void flyChildTo(int newOffset) {
        newOffset = constrainOffset(newOffset);
        flyInternal(mOffset, newOffset, 300);
    }

    /**
     * The pending frame callback and the running scroll are cancelled first, so only one animation
     * drives mOffset. The first computeScrollOffset call decides what happens next: if the scroll
     * is still running, FlingRunnable is posted and the state becomes STATE_ANIM; otherwise the
     * state is settled from the current offset without any movement.
     */
    private void flyInternal(int from, int to, int duration) {
        if (mFlingRunnable != null) {
            removeCallbacks(mFlingRunnable);
            mFlingRunnable = null;
        }
        if (mScroller == null) {
            mScroller = ScrollerCompat.create(getContext());
        }
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        mFlyFrom = from;
        mScroller.startScroll(0, from, 0, to - from, duration);
        if (mScroller.computeScrollOffset()) {
            mFlingRunnable = new FlingRunnable();
            ViewCompat.postOnAnimation(this, mFlingRunnable);
            changeStateTo(STATE_ANIM);
        } else {
            if (mOffset == 0) {
                changeStateTo(STATE_UP);
            } else if (mOffset == getDownStateOffset()) {
                changeStateTo(STATE_DOWN);
            } else if (mOffset == getHeight()) {
                changeStateTo(STATE_FULL_DOWN);
            } else {
                changeStateTo(STATE_DRAG);
            }
        }
    }

    /**
     * Takes 600 ms, and it works from the hidden state because flyInternal does not check mState.
     */
    public void appearAnim(boolean isUp) {
        if (isUp) {
            flyInternal(mOffset, 0, 600);
        } else {
            flyInternal(mOffset, getDownStateOffset(), 600);
        }
    }

    /**
     * Example: with mOffset 700, a touch at y 650 is outside the child.
     */
    private boolean onChildRegion(MotionEvent ev) {
        float y = ev.getY();
        if (y >= mOffset) {
            return true;
        }
        return false;
    }

    public int getChildState() {
        return mState;
    }

    /**
     * FlingRunnable ends this at getHeight(), giving STATE_FULL_DOWN and so onScrollToBottom.
     */
    public void disappearAnim() {
        flyInternal(mOffset, getHeight(), 300);
    }

    public void setStateProvider(ChildScrollStateProvider provider) {
        mStateProvider = provider;
    }

    public interface ChildScrollStateProvider {
        boolean childContentReachTop();
    }

    /**
     * Without a provider the content counts as at its top, so downward drags in STATE_UP are
     * always intercepted.
     */
    private boolean childGoneTop() {
        if (mStateProvider == null) {
            return true;
        }
        return mStateProvider.childContentReachTop();
    }

    /**
     * Example: height 1000 and mDownContentHeight 300 give 700; a view shorter than 300 gives 0,
     * so the down and up positions coincide.
     */
    public int getDownStateOffset() {
        return Math.max(getHeight() - mDownContentHeight, 0);
    }

    /**
     * onScrollToBottom fires only on entering STATE_FULL_DOWN from another state, and before
     * onStateChanged; onStateChanged is skipped for repeats, such as STATE_DRAG on every move.
     */
    public void changeStateTo(int newState) {
        if (mState != STATE_FULL_DOWN && newState == STATE_FULL_DOWN) {
            if (mOffsetCallback != null) {
                mOffsetCallback.onScrollToBottom();
            }
        }
        int old = mState;
        mState = newState;
        if (mOffsetCallback != null && newState != old) {
            mOffsetCallback.onStateChanged(old, newState);
        }
    }

    /**
     * Runs each animation frame: it moves the child to the scroller's y without clamping and
     * reposts itself. Once the scroll finishes, it maps the final offset to a state, and any
     * offset between the resting points gives STATE_DRAG.
     */
    private class FlingRunnable implements Runnable {
        @Override
        public void run() {
            if (mScroller == null) {
                return;
            }
            if (mScroller.computeScrollOffset()) {
                int oldY = mOffset;
                int y = mScroller.getCurrY();
                if (oldY != y) {
                    moveChildTo(y, false);
                }
                ViewCompat.postOnAnimation(ScrollInterceptView.this, this);
            } else {
                if (mOffset == 0) {
                    changeStateTo(STATE_UP);
                } else if (mOffset == getDownStateOffset()) {
                    changeStateTo(STATE_DOWN);
                } else if (mOffset == getHeight()) {
                    changeStateTo(STATE_FULL_DOWN);
                } else {
                    changeStateTo(STATE_DRAG);
                }
            }
        }
    }
}
