/*
 * Lazily creates one shared WVPackageAppConfig, but only once WindVaneSDK reports that it is
 * initialized; calls before that return null, and a later call tries again.
 */
package android.taobao.windvane.packageapp;

import android.taobao.windvane.WindVaneSDK;

/**
 * 离线包服务：WindVane 初始化后提供离线包配置，未初始化时为 null
 */
public class WVPackageAppService {
    private static WVPackageAppConfig wvPackageAppConfig;

    public static synchronized WVPackageAppConfig getWvPackageAppConfig() {
        if (wvPackageAppConfig == null && WindVaneSDK.isInitialized()) {
            wvPackageAppConfig = new WVPackageAppConfig();
        }
        return wvPackageAppConfig;
    }
}
