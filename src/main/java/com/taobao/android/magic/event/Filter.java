package com.taobao.android.magic.event;

/** Returns false to keep an event from the subscriber. */
public interface Filter {

    boolean apply(Event event);
}
