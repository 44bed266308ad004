package com.taobao.android.trade.event;

import java.lang.ref.WeakReference;

/** One subscriber registered for one event id; held weakly when the register option asks. */
final class Subscription {

    final int eventId;
    private final EventSubscriber strongSubscriber;
    private final WeakReference<EventSubscriber> weakSubscriber;
    private final EventFilter filter;
    /** Cleared by unregister, so queued posts for it are dropped. */
    volatile boolean active;

    Subscription(int eventId, EventSubscriber subscriber, EventFilter filter, boolean useWeakReference) {
        this.eventId = eventId;
        this.filter = filter;
        if (useWeakReference) {
            this.strongSubscriber = null;
            this.weakSubscriber = new WeakReference<EventSubscriber>(subscriber);
        } else {
            this.strongSubscriber = subscriber;
            this.weakSubscriber = null;
        }
        this.active = true;
    }

    EventSubscriber getSubscriber() {
        return weakSubscriber != null ? weakSubscriber.get() : strongSubscriber;
    }

    EventFilter getFilter() {
        return filter;
    }
}
