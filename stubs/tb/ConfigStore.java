/*
 * Stand-in for the Telescope monitor SDK's remote config store (tb.ConfigStore): the last settings
 * given are kept.
 */
package tb;

import java.util.HashMap;
import java.util.Map;

public class ConfigStore {
    private static final Map<String, String> sConfigs = new HashMap<>();

    public static synchronized void update(Map<String, String> configs) {
        sConfigs.clear();
        if (configs != null) {
            sConfigs.putAll(configs);
        }
    }
}
