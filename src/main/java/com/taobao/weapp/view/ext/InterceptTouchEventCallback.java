package com.taobao.weapp.view.ext;

import android.view.MotionEvent;

/**
 * Lets outside code decide whether the container intercepts a touch event.
 */
public interface InterceptTouchEventCallback {
    /**
     * onInterceptTouchEvent拦截事件
     * @param event
     * @return true:拦截
     */
    boolean onInterceptTouchEvent(MotionEvent event);
}
