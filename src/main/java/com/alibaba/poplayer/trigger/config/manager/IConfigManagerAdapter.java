package com.alibaba.poplayer.trigger.config.manager;

import com.alibaba.poplayer.trigger.BaseConfigItem;

import java.util.List;

/**
 * Config管理的适配器
 */

public interface IConfigManagerAdapter {
    /**
     * 解析一个单个配置项
     * @param json json str
     * @return 返回所需要的BaseConfigItem
     */
    BaseConfigItem parseConfig(String json);

    /**
     * 收到一次更新后回调
     * @param sourceType 类别，配置相关的更新为 0
     * @param configVersion 配置版本
     * @param indexIds 索引集合
     */
    void onCachedConfigChanged(int sourceType, String configVersion, List<String> indexIds);
}
