package android.taobao.windvane.packageapp;

import android.taobao.windvane.packageapp.zipapp.ConfigManager;
import android.taobao.windvane.packageapp.zipapp.data.ZipGlobalConfig;

/**
 * 离线包配置：全局配置首次使用时从本地读取
 */
public class WVPackageAppConfig {
    private ZipGlobalConfig globalConfig;

    /**
     * Loads the global config on first use and keeps it for this instance; synchronized so that
     * concurrent first calls load once, and a null from the loader is retried on the next call.
     */
    public synchronized ZipGlobalConfig getGlobalConfig() {
        if (globalConfig == null) {
            globalConfig = ConfigManager.getLocGlobalConfig();
        }
        return globalConfig;
    }
}
