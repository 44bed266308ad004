/*
 * Thread factory for executors that names threads prefix1, prefix2 and so on from one atomic
 * counter, so names stay unique across threads. Threads are marked daemon so they do not keep the
 * process alive.
 */
package com.alibaba.taffy.net.queue;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 以前缀加序号命名的后台线程
 */
public class ThreadFactoryImpl implements ThreadFactory {
    private final String prefix;
    private final AtomicInteger count = new AtomicInteger();

    public ThreadFactoryImpl(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, prefix + count.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}
