package tb;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;

/** Whether the version joint debugging ("proxy") of debug starts is turned off: the common config's "disableProxy". */
public class ProxyConfig {
    public static boolean isProxyDisabled() {
        IConfigProxy config = RVProxy.get(IConfigProxy.class);
        return config != null
                && "true".equals(config.getConfigsByGroupAndName("triver_common_config", "disableProxy", "false"));
    }
}
