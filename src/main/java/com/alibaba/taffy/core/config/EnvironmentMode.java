/*
 * Lists the modes an Environment can run in; it defaults to ONLINE.
 */
package com.alibaba.taffy.core.config;

/**
 * 运行环境：日常（测试）、预发、线上
 */
public enum EnvironmentMode {
    DAILY, PRE, ONLINE
}
