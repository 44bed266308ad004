/*
 * Reads download settings by key from the "android_download_task" group in OrangeConfig, passing
 * an empty string as the default value.
 */
package com.taobao.downloader.adapter;

import com.taobao.downloader.adpater.CloundConfigAdapter;
import com.taobao.orange.OrangeConfig;

/**
 * 下载配置
 */
public class CloundConfigAdapterImpl implements CloundConfigAdapter {

    @Override
    public String getConfig(String key) {
        return OrangeConfig.getInstance().getConfig("android_download_task", key, "");
    }
}
