package tb;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;

/** The mini app container's remote switches: values of the kit's common config group, off without the host's config. */
public class RemoteConfig {

    /** Whether a mini app's configured data is prefetched through the task scheduler: the switch "enableDataPreload". */
    public static boolean isDataPreloadEnabled() {
        IConfigProxy config = RVProxy.get(IConfigProxy.class);
        return config != null
                && "true".equals(config.getConfigsByGroupAndName("triver_common_config", "enableDataPreload", "false"));
    }
}
