/*
 * Business category attached to each custom exception report.
 */
package com.alibaba.motu.crashreportadapter.module;

/**
 * 自定义异常所属业务
 */
public enum BusinessType {
    LAUNCHER_ERROR
}
