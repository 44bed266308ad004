/*
 * The contract for a detection task that execute starts and stop ends.
 */
package com.taobao.monitor.impl.data;

/**
 * 可开始、可停止的检测任务
 */
public interface IExecutor {
    void execute();

    void stop();
}
