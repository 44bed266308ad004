package tb;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;

/** The mini app container's menu switches: values of the kit's common config group, off without the host's config. */
public class TriverConfig {

    /** Whether a shop's mini app menu has the report row: the switch "enableShopReportMenu". */
    public static boolean enableShopReportMenu() {
        IConfigProxy config = RVProxy.get(IConfigProxy.class);
        return config != null
                && "true".equals(config.getConfigsByGroupAndName("triver_common_config", "enableShopReportMenu", "false"));
    }
}
