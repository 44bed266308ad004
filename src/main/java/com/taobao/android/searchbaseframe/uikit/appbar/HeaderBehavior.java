/*
 * Lets a finger drag and fling a header in a CoordinatorLayout. Intercept watches each gesture: a
 * down on a draggable header stops any fling, and a vertical move past the touch slop starts a
 * drag, so later events reach onTouchEvent. There, each move reports its delta to onScroll, and
 * the release either starts a fling or calls onTouchFinished. Fling steps are posted per animation
 * frame and run while mFlingRunnable is still the same runnable. The tracker, scroller and drag
 * flag are shared between the two touch paths and the fling.
 */
package com.taobao.android.searchbaseframe.uikit.appbar;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

/**
 * Drags a header that sits in a CoordinatorLayout: a touch that starts on the header and moves
 * past the touch slop is handed to onScroll as the distance the finger went up (positive) or down
 * (negative); a release with speed goes on as a fling within getScrollRangeForDragFling, then
 * onTouchFinished runs.
 */
public class HeaderBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    private int mTouchSlop = -1;
    /**
     * True once a move passes the slop; intercept returns it, so from then on the
     * CoordinatorLayout sends the gesture to onTouchEvent.
     */
    private boolean mIsBeingDragged;
    /**
     * Y of the last handled event; each scroll delta is measured from it.
     */
    private int mLastMotionY;
    /**
     * Whether the current gesture went down on a draggable header; moves of gestures that start
     * elsewhere are never intercepted.
     */
    private boolean mTouchOnHeader;
    private VelocityTracker mVelocityTracker;
    private OverScroller mScroller;
    /**
     * The fling step that is running now; replacing or clearing it makes any older posted step
     * stop at its identity check.
     */
    private Runnable mFlingRunnable;

    public HeaderBehavior() {
    }

    public HeaderBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent ev) {
        if (mTouchSlop < 0) {
            mTouchSlop = ViewConfiguration.get(parent.getContext()).getScaledTouchSlop();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mIsBeingDragged = false;
                mTouchOnHeader = canDragView(child) && parent.isPointInChildBounds(child, (int) ev.getX(), (int) ev.getY());
                if (mTouchOnHeader) {
                    // A new down stops any fling first, so the finger catches the header where it
                    // is.
                    stopFling(child);
                    mLastMotionY = (int) ev.getY();
                    onTouchDown(child);
                    trackVelocity(ev);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a vertical move past the slop starts a drag: with an 8 px slop, a 5 px move
                // is left alone while a 12 px move is intercepted.
                if (mTouchOnHeader && Math.abs((int) ev.getY() - mLastMotionY) > mTouchSlop && canDragView(child)) {
                    mIsBeingDragged = true;
                    mLastMotionY = (int) ev.getY();
                }
                trackVelocity(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                // The tracker goes back to its pool at the end of each intercepted gesture.
                recycleVelocityTracker();
                break;
            default:
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down outside the header, or on one that may not be dragged, is declined, so
                // the gesture goes elsewhere.
                if (!canDragView(child) || !parent.isPointInChildBounds(child, (int) ev.getX(), (int) ev.getY())) {
                    return false;
                }
                mLastMotionY = (int) ev.getY();
                onTouchDown(child);
                trackVelocity(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(ev);
                int y = (int) ev.getY();
                if (!mIsBeingDragged && Math.abs(y - mLastMotionY) > mTouchSlop) {
                    mIsBeingDragged = true;
                }
                if (mIsBeingDragged) {
                    // Old y minus new y: a finger going up from 300 to 280 gives onScroll +20.
                    onScroll(mLastMotionY - y, child);
                    mLastMotionY = y;
                }
                return true;
            case MotionEvent.ACTION_UP:
                trackVelocity(ev);
                boolean flung = false;
                if (mVelocityTracker != null) {
                    // Velocity in px per second. Its sign is flipped to match onScroll, so an
                    // upward flick flings with a positive speed.
                    mVelocityTracker.computeCurrentVelocity(1000);
                    flung = fling(child, -mVelocityTracker.getYVelocity());
                }
                mIsBeingDragged = false;
                recycleVelocityTracker();
                // A started fling calls onTouchFinished itself when it runs out.
                if (!flung) {
                    onTouchFinished(child);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                recycleVelocityTracker();
                onTouchFinished(child);
                return true;
            default:
                return true;
        }
    }

    private boolean fling(final V child, float velocityY) {
        int minFling = ViewConfiguration.get(child.getContext()).getScaledMinimumFlingVelocity();
        // A release slower than the system's minimum fling speed is no fling, and the caller ends
        // the touch at once.
        if (Math.abs(velocityY) < minFling) {
            return false;
        }
        if (mScroller == null) {
            mScroller = new OverScroller(child.getContext());
        }
        int range = getScrollRangeForDragFling(child);
        // Starts at 0 with limits of plus or minus range: with a 200 px header, the fling covers
        // at most 200 px either way.
        mScroller.fling(0, 0, 0, Math.round(velocityY), 0, 0, -range, range);
        mFlingRunnable = new Runnable() {
            private int mLastY = 0;

            @Override
            public void run() {
                // A step that is no longer the current runnable stops here, so a replaced or
                // stopped fling does not keep reposting.
                if (mFlingRunnable != this) {
                    return;
                }
                if (mScroller.computeScrollOffset()) {
                    int currY = mScroller.getCurrY();
                    // Passes the change since the last frame, not the total, like the per-move
                    // deltas of a drag.
                    onScroll(currY - mLastY, child);
                    mLastY = currY;
                    child.postOnAnimation(this);
                } else {
                    mFlingRunnable = null;
                    onTouchFinished(child);
                }
            }
        };
        child.postOnAnimation(mFlingRunnable);
        return true;
    }

    private void stopFling(V child) {
        if (mFlingRunnable != null) {
            child.removeCallbacks(mFlingRunnable);
            mFlingRunnable = null;
            // Reached only after a fling has run, so the scroller exists by then.
            mScroller.abortAnimation();
        }
    }

    /** True while a released drag still flies on. */
    public boolean isFlinging() {
        return mFlingRunnable != null;
    }

    private void trackVelocity(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /** A touch went down on the header. */
    protected void onTouchDown(V header) {
    }

    /** The finger (or the fling) moved the header by offset px, positive upwards. */
    protected void onScroll(int offset, V header) {
    }

    protected boolean canDragView(V view) {
        return true;
    }

    /** How far up the header may be dragged: a negative offset. */
    protected int getMaxDragOffset(V view) {
        // With a 150 px header, the default is -150.
        return -view.getHeight();
    }

    protected int getScrollRangeForDragFling(V view) {
        // By default the fling may travel the header's full height.
        return view.getHeight();
    }

    /** The drag (and its fling) ended. */
    protected void onTouchFinished(V view) {
    }
}
