package tb;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;

/**
 * A switch of the mini app kit's remote config: the value under key in the given config group, true when it reads
 * "true", the default when the config has none.
 */
public class FeatureSwitch {

    public static boolean getBoolean(String key, String group, boolean defaultValue) {
        IConfigProxy config = RVProxy.get(IConfigProxy.class);
        String value = config != null ? config.getConfigsByGroupAndName(group, key, null) : null;
        return value == null ? defaultValue : "true".equals(value);
    }
}
