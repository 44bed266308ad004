package com.taobao.android.trade.event;

/** Returns false to keep an event from a subscriber. */
public interface EventFilter {

    boolean filterEvent(Event event);
}
