package com.alibaba.mobileim.channel.util;

/**
 * 获取与配置的接口
 */
public interface ConfigProvider {
    <T> T getConfig(String userId, String configKey, T defValue);
}
