package tb;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;

/** The shop prefetch's switches: values of the kit's common config group, each off without the host's config. */
public class ShopPrefetchSwitch {
    public static boolean isDowngradePreloadDisabled() {
        return on("disableShopDowngradePreload");
    }

    public static boolean isShopPrefetchEnabled() {
        return on("enableShopPrefetch");
    }

    public static boolean isMiniDataPreloadEnabled() {
        return on("enableShopMiniDataPreload");
    }

    /** Whether the mini data is asked of the pre-release host. */
    public static boolean usePreReleaseHost() {
        return on("shopUsePreReleaseHost");
    }

    static String config(String name, String defaultValue) {
        IConfigProxy config = RVProxy.get(IConfigProxy.class);
        return config == null ? defaultValue : config.getConfigsByGroupAndName("triver_common_config", name, defaultValue);
    }

    private static boolean on(String name) {
        return "true".equals(config(name, "false"));
    }
}
