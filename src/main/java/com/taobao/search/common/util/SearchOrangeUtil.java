package com.taobao.search.common.util;

import com.taobao.orange.OrangeConfig;

/**
 * The search module's remote switches and configs (the "search" group of the remote
 * configuration). A switch that is not configured is off: the feature it disables stays on.
 */
public class SearchOrangeUtil {
    public static final String GROUP = "search";

    private static String get(String key) {
        return OrangeConfig.getInstance().getConfig(GROUP, key, null);
    }

    private static boolean isOn(String key) {
        return Boolean.parseBoolean(get(key));
    }

    /** The A/B config of the dynamic (nx) pages. */
    public static String getNxPageAbtestConfig() {
        return get("__nx_weex_page_abtest__");
    }

    /** The config of the one-search nx page at that path. */
    public static String getOnesearchNxConfig(String path) {
        return get(path);
    }

    /** The search door's tabs, a JSON array. */
    public static String getSearchDoorTabConfig() {
        return get("searchDoorTabConfig");
    }

    /** The hint the voice search shows while it records. */
    public static String getSpeechRecommend() {
        return get("speechRecommend");
    }

    public static boolean isAdaptShopInfoDisabled() {
        return isOn("adaptShopInfoDisabled");
    }

    public static boolean isDaiRealTimeTagDisabled() {
        return isOn("daiRealTimeTagDisabled");
    }

    public static boolean isDestroyChildPageDisabled() {
        return isOn("destroyChildPageDisabled");
    }

    public static boolean isInshopFixDisabled() {
        return isOn("inshopFixDisabled");
    }

    public static boolean isInshopVideoDisabled() {
        return isOn("inshopVideoDisabled");
    }

    public static boolean isNxToWeexDisabled() {
        return isOn("nxToWeexDisabled");
    }

    public static boolean isOptimizeRoundedCornerDisabled() {
        return isOn("optimizeRoundedCornerDisabled");
    }
}
