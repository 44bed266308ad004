package com.taobao.android.trade.event;

/** Told about each subscriber's result for a posted event. */
public interface EventCallback {

    void onEventComplete(EventResult result, EventSubscriber subscriber);

    void onEventException(EventSubscriber subscriber);
}
