/*
 * Declares the callback through which a touch producer hands an event name, its MotionEvent and a
 * JSON detail to its owner.
 */
package com.alibaba.triver.cannal_engine.canvas;

import android.view.MotionEvent;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSONObject;

public interface IWidgetEventProducer {

    @Keep
    interface WebEventHandler {
        void dispatchWebEvent(String eventName, MotionEvent event, JSONObject detail);
    }
}
