/*
 * Keeps cleaned items of one type for reuse in a lock-free queue. A separate atomic counter tracks
 * how many are queued, so the cap is checked without calling the queue's size(), which walks the
 * whole queue.
 */
package com.taobao.android;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Pool of one reusable type; keeps at most MAX_SIZE cleaned items.
 */
public class AliMonitorReuseItemPool<T extends AliMonitorReusable> {

    private static final int MAX_SIZE = 20;

    private final ConcurrentLinkedQueue<T> items = new ConcurrentLinkedQueue<T>();
    private final AtomicInteger size = new AtomicInteger();

    /**
     * Returns null when the queue is empty, and the counter only drops when an item was really
     * taken.
     */
    public T poll() {
        T item = items.poll();
        if (item != null) {
            size.decrementAndGet();
        }
        return item;
    }

    public void offer(T item) {
        item.clean();
        // The item is cleaned even when it ends up dropped. With 20 items queued, a 21st offer
        // raises the counter to 21, undoes it back to 20 and discards the item.
        if (size.incrementAndGet() <= MAX_SIZE) {
            items.offer(item);
        } else {
            size.decrementAndGet();
        }
    }
}
