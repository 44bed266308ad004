package mtopsdk.mtop.domain;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The config centre's settings of one API (e.g. "spdy": "false" sends it over plain HTTP), with
 * the version of the config they came from.
 */
public class ApiConfig {

    public String configVersion;
    private final Map<String, String> items = new ConcurrentHashMap<String, String>();

    public ApiConfig(String configVersion, Map<String, String> items) {
        this.configVersion = configVersion;
        if (items != null) {
            this.items.putAll(items);
        }
    }

    public String getConfigItem(String key) {
        return key == null ? null : items.get(key);
    }
}
