package com.taobao.android.trade.event;

/** What a subscriber answers for one event; success true means the event was handled. */
public class EventResult {

    public static final EventResult SUCCESS = new EventResult(true);
    public static final EventResult FAILURE = new EventResult(false);

    private final boolean success;

    public EventResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
