package com.taobao.android.trade.event;

/** An event that is only an id. */
public class SimpleEvent implements Event {

    private final int eventId;

    SimpleEvent(int eventId) {
        this.eventId = eventId;
    }

    @Override
    public int getEventId() {
        return eventId;
    }

    @Override
    public Object getParam() {
        return null;
    }
}
