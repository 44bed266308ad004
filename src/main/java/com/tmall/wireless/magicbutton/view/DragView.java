/*
 * A draggable image button: initPosition pins it to its FrameLayout parent's bottom-right corner
 * through margins, and, when dragging is on, onTouchEvent moves it by view translation, so the
 * margins stay as set and the drag offset adds on top. A touch that never moves more than 10 px on
 * either axis ends as a click.
 */
package com.tmall.wireless.magicbutton.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The magic button: a picture that sits at a distance from its parent's right and bottom edges
 * and, when enabled, follows the finger; a tap without a drag is a click.
 */
public class DragView extends ImageView {
    private boolean mDragEnabled;
    private float mDownX;
    private float mDownY;
    private boolean mDragged;

    public DragView(Context context) {
        super(context);
    }

    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** right and bottom distances in dp */
    public void initPosition(int right, int bottom) {
        float density = getResources().getDisplayMetrics().density;
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Only FrameLayout parameters are changed, so this must run once the view has them. E.g.
        // right 16 at density 2.75 gives a 44 px margin, truncated.
        if (lp instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) lp;
            flp.gravity = android.view.Gravity.RIGHT | android.view.Gravity.BOTTOM;
            flp.rightMargin = (int) (right * density);
            flp.bottomMargin = (int) (bottom * density);
            setLayoutParams(flp);
        }
    }

    public void enableDrag(boolean enable) {
        mDragEnabled = enable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With dragging off, touches and clicks go through the plain ImageView handling.
        if (!mDragEnabled) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                mDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownX;
                float dy = event.getRawY() - mDownY;
                // Past the 10 px threshold every later move follows the finger; the down point
                // moves to the current one each time, so each step adds only the new distance.
                // E.g. down at x 100, move to 112: dx 12 starts the drag and shifts by 12.
                if (mDragged || Math.abs(dx) > 10 || Math.abs(dy) > 10) {
                    mDragged = true;
                    setTranslationX(getTranslationX() + dx);
                    setTranslationY(getTranslationY() + dy);
                    mDownX = event.getRawX();
                    mDownY = event.getRawY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!mDragged) {
                    performClick();
                }
                break;
            default:
                break;
        }
        // Consuming every event keeps the rest of the gesture coming; a cancel falls to default
        // and never clicks.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

}
