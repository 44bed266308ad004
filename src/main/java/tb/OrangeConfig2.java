package tb;

import com.taobao.orange.OrangeConfig;

/**
 * The remote settings of the app's config center (Orange).
 */
public class OrangeConfig2 implements ConfigProvider {

    @Override
    public String getConfig(String group, String key, String defaultValue) {
        return OrangeConfig.getInstance().getConfig(group, key, defaultValue);
    }
}
