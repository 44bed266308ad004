/*
 * Holds the listeners that each dispatcher subclass walks when it fires an event.
 */
package com.taobao.monitor.impl.trace;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbsDispatcher<LISTENER> implements IDispatcher<LISTENER> {

    /**
     * The list is copy-on-write, so a firing loop sees a fixed snapshot while listeners are added
     * or removed.
     */
    protected final List<LISTENER> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void addListener(LISTENER listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(LISTENER listener) {
        listeners.remove(listener);
    }
}
