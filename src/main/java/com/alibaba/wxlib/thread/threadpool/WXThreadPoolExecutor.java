/*
 * ThreadPoolExecutor that runs the superclass hooks before, after and at termination, then
 * forwards each one to an optional MonitorHandler. The monitor can be set or replaced from any
 * thread at any time.
 */
package com.alibaba.wxlib.thread.threadpool;

import com.alibaba.wxlib.thread.threadpool.monitor.MonitorHandler;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 执行前后回调监控的线程池
 */
public class WXThreadPoolExecutor extends ThreadPoolExecutor {

    /**
     * Volatile so that a monitor set on one thread is visible to worker threads; null turns
     * forwarding off.
     */
    private volatile MonitorHandler mMonitor;

    public WXThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                                BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    }

    public void setMonitor(MonitorHandler monitor) {
        mMonitor = monitor;
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
        // Read once into a local, so a concurrent setMonitor(null) between the check and the call
        // cannot cause a null dereference.
        MonitorHandler monitor = mMonitor;
        if (monitor != null) {
            monitor.beforeExecute(t, r);
        }
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        // t is the Throwable that ended the task, or null when the task finished normally.
        super.afterExecute(r, t);
        MonitorHandler monitor = mMonitor;
        if (monitor != null) {
            monitor.afterExecute(r, t);
        }
    }

    @Override
    protected void terminated() {
        super.terminated();
        MonitorHandler monitor = mMonitor;
        if (monitor != null) {
            monitor.terminated();
        }
    }
}
