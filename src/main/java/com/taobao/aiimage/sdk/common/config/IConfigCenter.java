package com.taobao.aiimage.sdk.common.config;

import java.util.Observer;

/**
 * 配置中心操作接口
 */
public interface IConfigCenter {
    /**
     * 获取配置
     * @param groupName String
     * @param paramName String
     * @param defaultValue String
     * @return String
     */
    String getConfig(String groupName, String paramName, String defaultValue);

    /**
     * 设置配置中心改变监听
     * @param groupName String
     * @param observer Observer
     */
    void registConfigObserver(String groupName, Observer observer);
}
