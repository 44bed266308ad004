package com.taobao.monitor.impl.trace;

/**
 * Hands one kind of monitor event to the listeners added.
 */
public interface IDispatcher<LISTENER> {
    void addListener(LISTENER listener);

    void removeListener(LISTENER listener);
}
