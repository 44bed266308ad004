/*
 * Two ways a report's key is formed, chosen per module.
 */
package com.alibaba.motu.crashreportadapter.module;

/**
 * 自定义异常的聚合方式：按内容（exceptionId + exceptionCode）或按堆栈
 */
public enum AggregationType {
    CONTENT, STACK
}
