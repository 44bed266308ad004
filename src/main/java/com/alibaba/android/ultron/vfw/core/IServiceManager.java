package com.alibaba.android.ultron.vfw.core;

/**
 * 服务管理器
 */
public interface IServiceManager {
}
