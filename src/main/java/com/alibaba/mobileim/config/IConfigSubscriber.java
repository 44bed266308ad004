package com.alibaba.mobileim.config;

import com.alibaba.util.IKeepClassForProguard;

/**
 * 配置订阅接口
 *
 */
public interface IConfigSubscriber extends IKeepClassForProguard{

    /**
     * 键值变化回调接口
     */
    void onConfigChange(ConfigEvent e);

}
