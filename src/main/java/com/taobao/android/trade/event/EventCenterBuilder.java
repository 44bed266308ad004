/*
 * Holds the settings of a new EventCenter, and build hands the builder itself to the center's
 * constructor. Unless executorService is called, every builder shares one static cached thread
 * pool.
 */
package com.taobao.android.trade.event;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Settings of a new EventCenter: the executor of background and async deliveries. */
public class EventCenterBuilder {

    private static final ExecutorService DEFAULT_EXECUTOR_SERVICE = Executors.newCachedThreadPool();

    ExecutorService executorService = DEFAULT_EXECUTOR_SERVICE;

    EventCenterBuilder() {
    }

    public EventCenterBuilder executorService(ExecutorService executorService) {
        this.executorService = executorService;
        return this;
    }

    public EventCenter build() {
        return new EventCenter(this);
    }
}
