package tb;

import com.taobao.orange.OrangeConfig;

/**
 * The interactive pages' remote switches, read from the app's remote config.
 */
public class ConfigAdapter {

    public String getConfig(String group, String key, String defaultValue) {
        return OrangeConfig.getInstance().getConfig(group, key, defaultValue);
    }
}
