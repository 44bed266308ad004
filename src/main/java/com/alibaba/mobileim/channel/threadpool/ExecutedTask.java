package com.alibaba.mobileim.channel.threadpool;

/**
 * 已提交到线程池的任务
 */
public interface ExecutedTask {
}
