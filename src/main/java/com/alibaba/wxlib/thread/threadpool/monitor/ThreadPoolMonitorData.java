/*
 * Reports three blocking events (pool block, thread block and deadlock) through
 * AppMonitorWrapper.counterCommit; the static methods share no state and can be called in any
 * order.
 */
package com.alibaba.wxlib.thread.threadpool.monitor;

import com.alibaba.wxlib.util.AppMonitorWrapper;

public class ThreadPoolMonitorData {
    /**
     * 采集当前线程池为阻挂状态
     */
    public static void onThreadPoolBlock() {
        // All three methods pass the same first two arguments and a value of 1.0, and differ only
        // in the third argument.
        AppMonitorWrapper.counterCommit("thread_pool_monitor", "block_monitor",
                "pool_block", 1.0);
    }


    /**
     * 采集当前时间线程阻挂统计
     */
    public static void onThreadBlock() {
        AppMonitorWrapper.counterCommit("thread_pool_monitor", "block_monitor",
                "thread_block", 1.0);
    }

    /**
     * 采集线程死锁
     */
    public static void onThreadDeadLock() {
        AppMonitorWrapper.counterCommit("thread_pool_monitor", "block_monitor",
                "dead_lock", 1.0);
    }

}
