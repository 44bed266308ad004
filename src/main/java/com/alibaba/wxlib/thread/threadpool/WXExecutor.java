/*
 * A one-method contract that accepts a Runnable task for execution.
 */
package com.alibaba.wxlib.thread.threadpool;

/**
 * 任务执行器
 */
public interface WXExecutor {

    void execute(Runnable runnable);
}
