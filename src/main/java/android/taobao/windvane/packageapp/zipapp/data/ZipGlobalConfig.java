/*
 * Holds the global zip-app config that ConfigManager serializes; getAppInfo looks up an app by
 * name and gives null if the app is unknown.
 */
package android.taobao.windvane.packageapp.zipapp.data;

import java.util.HashMap;
import java.util.Map;

/**
 * 离线包全局配置：配置版本 v、i 与各 app 的本地配置
 */
public class ZipGlobalConfig {
    public String v = "0";
    public String i = "0";
    public Map<String, ZipAppInfo> apps = new HashMap<>();

    public ZipAppInfo getAppInfo(String appName) {
        return apps.get(appName);
    }
}
