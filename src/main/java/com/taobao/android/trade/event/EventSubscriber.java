/*
 * A subscriber handles an event and names the ThreadMode it is called in.
 */
package com.taobao.android.trade.event;

public interface EventSubscriber<T> {

    EventResult handleEvent(T event);

    ThreadMode getThreadMode();
}
