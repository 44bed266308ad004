/*
 * Holds register options read by EventCenter.register: an optional event filter and the
 * useWeakReference flag passed to each new Subscription.
 */
package com.taobao.android.trade.event;

public final class EventRegisterOption {

    private EventFilter eventFilter;
    private boolean useWeakReference;

    public static final class Builder {
    }

    public boolean isUseWeakReference() {
        return useWeakReference;
    }

    public EventFilter getEventFilter() {
        return eventFilter;
    }

}
