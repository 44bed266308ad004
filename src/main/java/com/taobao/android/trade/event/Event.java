package com.taobao.android.trade.event;

/** An event posted to an EventCenter: its id selects the subscribers. */
public interface Event {

    int getEventId();

    Object getParam();
}
