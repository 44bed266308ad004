/*
 * Carries the ActionType of an element event; subclasses add data specific to the event.
 */
package com.alipay.android.app.ui.quickpay.event;

/**
 * 元素事件的参数：触发的动作
 */
public class MiniEventArgs {
    private final ActionType mEventType;

    public MiniEventArgs(ActionType eventType) {
        mEventType = eventType;
    }

    public ActionType getEventType() {
        return mEventType;
    }
}
