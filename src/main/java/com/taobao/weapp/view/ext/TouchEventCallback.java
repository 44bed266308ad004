/*
 * Declares before and after hooks for both dispatchTouchEvent and onTouchEvent, each given the
 * MotionEvent.
 */
package com.taobao.weapp.view.ext;

import android.view.MotionEvent;

public interface TouchEventCallback {
    void beforeDispatchTouchEvent(MotionEvent evt);
    void afterDispatchTouchEvent(MotionEvent evt);
    void beforeOnTouchEvent(MotionEvent evt);
    void afterOnTouchEvent(MotionEvent evt);
}
