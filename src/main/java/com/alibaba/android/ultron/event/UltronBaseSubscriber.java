/*
 * A base subscriber that stores the incoming event and its component in fields before calling
 * onHandleEvent. Subclasses and getIDMEvent read those fields.
 */
package com.alibaba.android.ultron.event;

import com.alibaba.android.ultron.event.base.ISubscriber;
import com.alibaba.android.ultron.event.base.UltronEvent;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.taobao.android.ultron.common.model.IDMEvent;

/**
 * 订阅者基类：记下事件与其组件，再交给{@link #onHandleEvent}
 */
public abstract class UltronBaseSubscriber implements ISubscriber {

    protected UltronEvent mEvent;
    protected IDMComponent mComponent;

    @Override
    public void handleEvent(UltronEvent event) {
        // The fields are set before dispatch and keep the last event until the next one arrives.
        mEvent = event;
        mComponent = event.getComponent();
        onHandleEvent(event);
    }

    protected abstract void onHandleEvent(UltronEvent event);

    /** 组件上配置的事件（事件参数）；直接按触发名发出的事件没有 */
    protected IDMEvent getIDMEvent() {
        // Returns null before any event arrives, or when the params are not an IDMEvent.
        Object params = mEvent == null ? null : mEvent.getEventParams();
        return params instanceof IDMEvent ? (IDMEvent) params : null;
    }
}
