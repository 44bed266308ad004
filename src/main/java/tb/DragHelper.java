/*
 * Creates a ViewDragHelper for a parent view and its callback, then forwards each call to that
 * helper unchanged.
 */
package tb;

import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * The drag helper of the shop page's drag layout, on the support library's ViewDragHelper.
 */
public class DragHelper {

    private final ViewDragHelper helper;

    private DragHelper(ViewDragHelper helper) {
        this.helper = helper;
    }

    /**
     * Sensitivity scales the touch slop, so a higher value starts a drag after a shorter finger
     * movement.
     */
    public static DragHelper create(ViewGroup parent, float sensitivity, ViewDragHelper.Callback callback) {
        return new DragHelper(ViewDragHelper.create(parent, sensitivity, callback));
    }

    public void cancel() {
        helper.cancel();
    }

    public boolean shouldIntercept(MotionEvent ev) {
        return helper.shouldInterceptTouchEvent(ev);
    }

    public void process(MotionEvent ev) {
        helper.processTouchEvent(ev);
    }

    /**
     * Returns true while the settle animation is still running, so the caller keeps invalidating
     * until this returns false.
     */
    public boolean continueSettling(boolean deferCallbacks) {
        return helper.continueSettling(deferCallbacks);
    }

    /**
     * A true result means the view has not yet arrived, and continueSettling must then run on each
     * frame.
     */
    public boolean smoothSlideTo(View view, int finalLeft, int finalTop) {
        return helper.smoothSlideViewTo(view, finalLeft, finalTop);
    }
}
