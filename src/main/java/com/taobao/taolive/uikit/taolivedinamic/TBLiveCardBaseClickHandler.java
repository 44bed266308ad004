/*
 * Base Dinamic event handler that only stores an Android context and an event emitter for
 * subclasses to use. Both can be set through the constructors, the emitter can be replaced later
 * with setClickEventEmitter, and its own handleEvent does nothing.
 */
package com.taobao.taolive.uikit.taolivedinamic;

import android.content.Context;
import android.view.View;

import com.taobao.android.dinamic.dinamic.AbsDinamicEventHandler;

/**
 * 基本点击事件处理类
 */
public class TBLiveCardBaseClickHandler extends AbsDinamicEventHandler {
    protected Context mContext;

    protected TBLiveEventEmitterInterface mEventEmitter;

    public TBLiveCardBaseClickHandler() {

    }

    public TBLiveCardBaseClickHandler(Context context) {
        mContext = context;
    }

    public TBLiveCardBaseClickHandler(Context context, TBLiveEventEmitterInterface eventEmitter) {
        mContext = context;
        mEventEmitter = eventEmitter;
    }

    public void setClickEventEmitter(TBLiveEventEmitterInterface eventEmitter) {
        mEventEmitter = eventEmitter;
    }

    @Override
    public void handleEvent(View view, Object o) {}
}
