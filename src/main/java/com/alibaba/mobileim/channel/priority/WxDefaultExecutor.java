/*
 * Routes tasks onto the shared pools of WxDefaultExecutorService. Local tasks go to its scheduled
 * pool, either immediately or after a fixed delay chosen by priority. HTTP tasks go to its HTTP
 * pool. Each submit method returns this object, so calls can be chained.
 */
package com.alibaba.mobileim.channel.priority;

import java.util.concurrent.TimeUnit;

/**
 * 默认的任务提交：本地任务按优先级延迟启动，http 任务进 http 线程池
 */
public class WxDefaultExecutor implements WxExecutor {

    /** 普通优先级任务的启动延迟，毫秒 */
    private static final long NORMAL_DELAY = 32;
    /** 低优先级任务的启动延迟，毫秒 */
    private static final long LOW_DELAY = 500;

    private static WxDefaultExecutor sInstance;

    public static synchronized WxDefaultExecutor getInstance() {
        if (sInstance == null) {
            sInstance = new WxDefaultExecutor();
        }
        return sInstance;
    }

    /**
     * Looks the pool holder up on every call, so if destory has dropped the pools, the next task
     * quietly creates fresh ones.
     */
    private WxExecutorService service() {
        return WxDefaultExecutorService.getInstance();
    }

    @Override
    public void executeLocal(Runnable r) {
        service().getPriorityExecutorService().execute(r);
    }

    @Override
    public void executeHttp(Runnable r) {
        service().getHttpExecutorService().execute(r);
    }

    @Override
    public WxExecutor submit(Runnable r, int priority) {
        // Any value of 0 or below runs at once. Exactly 1 waits 32 ms, and anything above 1 waits
        // 500 ms. For example, priority -3 is high, and priority 7 is low.
        if (priority <= 0) {
            return submitHighPriority(r);
        } else if (priority == 1) {
            return submitNormalPriority(r);
        }
        return submitLowPriority(r);
    }

    @Override
    public WxExecutor submitHighPriority(Runnable r) {
        // All three priorities share one scheduled pool of two threads, so the delays only set the
        // earliest start. A task can still wait behind others.
        executeLocal(r);
        return this;
    }

    @Override
    public WxExecutor submitNormalPriority(Runnable r) {
        service().getPriorityExecutorService().schedule(r, NORMAL_DELAY, TimeUnit.MILLISECONDS);
        return this;
    }

    @Override
    public WxExecutor submitHttp(Runnable r) {
        executeHttp(r);
        return this;
    }

    @Override
    public WxExecutor submitLowPriority(Runnable r) {
        service().getPriorityExecutorService().schedule(r, LOW_DELAY, TimeUnit.MILLISECONDS);
        return this;
    }
}
