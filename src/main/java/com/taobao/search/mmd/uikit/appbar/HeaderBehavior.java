/*
 * Turns vertical touch on a SlideFrameLayout child into offset changes. onInterceptTouchEvent
 * watches for a down inside a draggable child and claims the gesture once the finger passes the
 * touch slop. onTouchEvent then moves the child's offset step by step through scroll, clamped
 * between getMaxDragOffset and 0, and on release flings it with the tracked velocity. Both methods
 * share the pointer id, last y, drag flag and VelocityTracker, which a down sets up and an up or
 * cancel clears. Subclasses hook in through onTouchDown, onScroll and onTouchFinished, and enable
 * dragging by overriding canDragView.
 */
package com.taobao.search.mmd.uikit.appbar;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Lets the user drag a sliding header (a {@link SlideFrameLayout}) up and down: a drag moves the
 * header between {@link #getMaxDragOffset} and 0 and reports each step to {@link #onScroll}; a
 * release flings it with the finger's speed over {@link #getScrollRangeForDragFling}.
 */
public abstract class HeaderBehavior<V extends SlideFrameLayout> extends CoordinatorLayout.Behavior<V> {

    private boolean mIsBeingDragged;
    /**
     * -1 means no pointer is tracked; findPointerIndex(-1) then gives -1, so moves are ignored
     * until a down lands inside the child.
     */
    private int mActivePointerId = -1;
    private int mLastMotionY;
    private int mTouchSlop = -1;
    private VelocityTracker mVelocityTracker;

    public HeaderBehavior() {
    }

    public HeaderBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent ev) {
        // The slop is read lazily because the no-argument constructor has no Context; the parent
        // supplies one on the first event.
        if (mTouchSlop < 0) {
            mTouchSlop = ViewConfiguration.get(parent.getContext()).getScaledTouchSlop();
        }
        // Once dragging, every further move is claimed at once so the rest of the gesture reaches
        // onTouchEvent.
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mIsBeingDragged) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mIsBeingDragged = false;
                int x = (int) ev.getX();
                int y = (int) ev.getY();
                if (canDragView(child) && parent.isPointInChildBounds(child, x, y)) {
                    mLastMotionY = y;
                    mActivePointerId = ev.getPointerId(0);
                    child.abortScrollOnTouchDown();
                    onTouchDown(child);
                    ensureVelocityTracker();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mActivePointerId != -1) {
                    int index = ev.findPointerIndex(mActivePointerId);
                    if (index != -1) {
                        int moveY = (int) ev.getY(index);
                        // Here the slop only starts the drag; the offset is not changed until
                        // onTouchEvent handles the events.
                        if (Math.abs(moveY - mLastMotionY) > mTouchSlop) {
                            mIsBeingDragged = true;
                            mLastMotionY = moveY;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                mActivePointerId = -1;
                recycleVelocityTracker();
                break;
            default:
                break;
        }
        // Runs after the switch, so on up or cancel the tracker is already recycled and null, and
        // that event is not recorded.
        if (mVelocityTracker != null) {
            mVelocityTracker.addMovement(ev);
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent ev) {
        if (mTouchSlop < 0) {
            mTouchSlop = ViewConfiguration.get(parent.getContext()).getScaledTouchSlop();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                int y = (int) ev.getY();
                // Returning false on this down means this behaviour gets no more of the gesture.
                if (!parent.isPointInChildBounds(child, (int) ev.getX(), y) || !canDragView(child)) {
                    return false;
                }
                mLastMotionY = y;
                mActivePointerId = ev.getPointerId(0);
                child.abortScrollOnTouchDown();
                onTouchDown(child);
                ensureVelocityTracker();
                break;
            case MotionEvent.ACTION_MOVE:
                int index = ev.findPointerIndex(mActivePointerId);
                if (index == -1) {
                    return false;
                }
                int moveY = (int) ev.getY(index);
                // dy is positive when the finger moves up.
                int dy = mLastMotionY - moveY;
                if (!mIsBeingDragged && Math.abs(dy) > mTouchSlop) {
                    mIsBeingDragged = true;
                    // The first step past the slop drops the slop itself, so the header does not
                    // jump: with slop 8, last y 100 and new y 80, dy 20 becomes 12.
                    dy = dy > 0 ? dy - mTouchSlop : dy + mTouchSlop;
                }
                if (mIsBeingDragged) {
                    mLastMotionY = moveY;
                    scroll(child, dy);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mVelocityTracker != null) {
                    mVelocityTracker.addMovement(ev);
                    // Velocity is in pixels per second. The up event is added here because the
                    // addMovement after the switch finds the tracker already null.
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float velocityY = mVelocityTracker.getYVelocity(mActivePointerId);
                    // The fling gets the range from minus getScrollRangeForDragFling to 0,
                    // together with the finger's y velocity.
                    child.fling(-getScrollRangeForDragFling(child), 0, velocityY);
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                // After an up, control falls into this branch, so both up and cancel end the drag,
                // recycle the tracker and call onTouchFinished.
                mIsBeingDragged = false;
                mActivePointerId = -1;
                recycleVelocityTracker();
                onTouchFinished(child);
                break;
            default:
                break;
        }
        if (mVelocityTracker != null) {
            mVelocityTracker.addMovement(ev);
        }
        return true;
    }

    /** Moves the header by the finger's step, within its drag range, and reports what it moved. */
    private void scroll(V child, int dy) {
        int current = child.getCurrentOffset();
        // Clamps the new offset between getMaxDragOffset and 0: with height 200, current -50 and
        // dy 12, the target is -62; from -195 it stops at -200.
        int target = Math.max(getMaxDragOffset(child), Math.min(0, current - dy));
        if (target != current) {
            child.setOffset(target);
        }
        // onScroll gets the finger's dy even when the clamp left the offset unchanged.
        onScroll(dy, child);
    }

    private void ensureVelocityTracker() {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /** A finger went down on the header. */
    protected void onTouchDown(V child) {
    }

    /** The finger dragged the header by dy (positive upwards). */
    protected void onScroll(int dy, V child) {
    }

    /** The finger left the header. */
    protected void onTouchFinished(V child) {
    }

    boolean canDragView(V view) {
        // As shown it refuses every drag, so every down is turned away; a subclass in this package
        // must override it for any touch to move the header.
        return false;
    }

    /** The lowest offset that a drag takes the header to. */
    int getMaxDragOffset(V view) {
        return -view.getHeight();
    }

    /** How far a fling takes the header up. */
    int getScrollRangeForDragFling(V view) {
        return view.getHeight();
    }
}
