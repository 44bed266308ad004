/*
 * Resets the stored version of a named config to "0" in a private preferences file, using the
 * context from WindVaneSDK. Before init, the call does nothing.
 */
package android.taobao.windvane.config;

import android.content.Context;
import android.taobao.windvane.WindVaneSDK;

/**
 * WindVane 配置的本地版本：重置后下次配置更新重新拉取
 */
public class WVConfigManager {
    private static final String SP_NAME = "wv_config_version";
    private static final WVConfigManager instance = new WVConfigManager();

    public static WVConfigManager getInstance() {
        return instance;
    }

    public void resetConfig(String configName) {
        Context context = WindVaneSDK.getContext();
        if (context != null) {
            // apply writes asynchronously. Any earlier value stored under that name is
            // overwritten.
            context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(configName, "0").apply();
        }
    }
}
