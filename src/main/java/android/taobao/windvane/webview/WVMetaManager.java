/*
 * Keeps one lazily created instance holding the set of meta names of interest and a map of values;
 * setMetaKeys replaces the names, and clear empties the values.
 */
package android.taobao.windvane.webview;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 页面 meta 标签的收集：只记 setMetaKeys 关心的那些 name 及其 content，页面跳转时 clear
 */
public class WVMetaManager {
    private static WVMetaManager instance;

    private final Set<String> metaKeys = Collections.synchronizedSet(new HashSet<String>());
    private final Map<String, String> metaValues = new ConcurrentHashMap<String, String>();

    public static synchronized WVMetaManager getInstance() {
        if (instance == null) {
            instance = new WVMetaManager();
        }
        return instance;
    }

    public void setMetaKeys(String[] keys) {
        // The old names are cleared first, so passing null leaves no names at all.
        metaKeys.clear();
        if (keys != null) {
            metaKeys.addAll(Arrays.asList(keys));
        }
    }

    public void clear() {
        metaValues.clear();
    }
}
