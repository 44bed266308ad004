/*
 * Declares the configuration contract: start a sync, read a model's stored config JSON by name,
 * and register one callback for applied base config.
 */
package com.tmall.android.dai.internal.config;

/**
 * 配置服务
 *
 */
public interface ConfigService {

    /**
     * 同步配置信息
     */
    void syncConfig();
    String getModelConfig(String modelName);
    void setBaseConfigCheckListener(BaseConfigCheckSuccessListener listener);
    /**
     * 基础配置拉取成功
     *
     */
    interface BaseConfigCheckSuccessListener {
        void onSuccess();
    }

}
