/*
 * Declares two pools that callers obtain separately, a scheduled pool for local tasks and a plain
 * pool for network requests, plus destory to end both.
 */
package com.alibaba.mobileim.channel.priority;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

public interface WxExecutorService {
    /**
     * 获取本地任务线程池
     * @return 本地任务线程池
     */
    public ScheduledExecutorService getPriorityExecutorService();
    /**
     * 获取网络请求任务线程池
     * @return 网络请求任务线程池
     */
    public ExecutorService getHttpExecutorService();
    /**
     * 结束时销毁两个线程池
     */
    public void destory();
}
