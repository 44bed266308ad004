// Stand-in for the mtop SDK's state store (mtopsdk.xstate.XStateStore): values by group and key (an app's access
// token, which the data prefetch job's config filter keeps; nothing calls that filter); called members only.
package mtopsdk.xstate;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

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
