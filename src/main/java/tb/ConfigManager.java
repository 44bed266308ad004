package tb;

import com.taobao.orange.OrangeConfig;

/**
 * The logistics pages' switches and settings: the app's config center (Orange) by group and key.
 */
public final class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public String getConfig(String group, String key, String defaultValue) {
        return OrangeConfig.getInstance().getConfig(group, key, defaultValue);
    }
}
