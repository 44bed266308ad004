package mtopsdk.xstate;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * mtopsdk 按分组保存的状态（如某应用的 accessToken）
 */
public class XStateStore {
    private static final Map<String, Map<String, String>> groups = new ConcurrentHashMap<String, Map<String, String>>();

    public static void setValue(String group, String key, String value) {
        if (group == null || key == null || value == null) {
            return;
        }
        Map<String, String> values = groups.get(group);
        if (values == null) {
            values = new ConcurrentHashMap<String, String>();
            groups.put(group, values);
        }
        values.put(key, value);
    }
}
