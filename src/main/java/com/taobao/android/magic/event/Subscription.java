/*
 * Pairs a subscriber with its event tag and a filter that can withhold events.
 */
package com.taobao.android.magic.event;

class Subscription {

    final String tag;
    final Filter filter;
    final Subscriber subscriber;

    Subscription(String tag, Filter filter, Subscriber subscriber) {
        this.tag = tag;
        this.filter = filter;
        this.subscriber = subscriber;
    }
}
