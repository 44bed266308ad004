package com.alibaba.mobileim.channel.priority;

import com.alibaba.mobileim.channel.threadpool.ExecutedTask;

/**
 * Task submission. submit takes an explicit priority. The submit* variants each fix one priority
 * and return a WxExecutor.
 */
public interface WxExecutor extends ExecutedTask {
    /**
     * 执行一个线程
     * @param r 需要执行的线程
     */
    void executeLocal(Runnable r);
    /**
     * 执行一个用于执行Http的线程
     * @param r
     */
    void executeHttp(Runnable r);
    /**
     * 执行一个线程
     * @param r 需要执行的线程
     */
    WxExecutor submit(Runnable r,int priority);
    /**
     * 执行一个线程，任务会在UI线程附近执行
     * @param r 需要执行的线程
     */
    WxExecutor submitHighPriority(Runnable r);
    /**
     * 执行一个线程，任务的任务优先级为普通，任务的启动会两个UI线程任务启动延迟
     * @param r 需要执行的线程
     */
    WxExecutor submitNormalPriority(Runnable r);
    /**
     * 和普通优先级的任务一样，但请求http
     * @param r 需要执行的线程
     */
    WxExecutor submitHttp(Runnable r);
    /**
     * 执行一个线程,启动延迟较高，用于执行任务耗时短，对任务启动时间不敏感的任务
     * @param r 需要执行的线程
     */
    WxExecutor submitLowPriority(Runnable r);
}
