package com.alibaba.mobileim.fundamental.widget.image.callback;

import android.view.MotionEvent;

/**
 * Lets a feature take the host's touch events. Returning true consumes the event.
 */
public interface TouchEventCallback {
    boolean onTouchEvent(MotionEvent event);
}
