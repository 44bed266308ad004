package tb;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;

/** The mini app container's feature switches: values of the kit's common config group, off without the host's config. */
public class TriverSwitches {

    /** Whether a shop mini app's index page may push its quick chat: the switch "quickChatPushEnabled". */
    public static boolean isQuickChatPushEnabled() {
        IConfigProxy config = RVProxy.get(IConfigProxy.class);
        return config != null
                && "true".equals(config.getConfigsByGroupAndName("triver_common_config", "quickChatPushEnabled", "false"));
    }
}
