/*
 * One step of a logging flow: does its work, returns a ProcessResult, and describes itself.
 */
package com.alibaba.wxlib.log.flow;

/**
 * 日志流程中的一步
 */
public interface TaskProcessor {

    ProcessResult process();

    String getTaskDesc();
}
