package com.taobao.search.common.util;

import com.alibaba.ut.abtest.UTABTest;
import com.alibaba.ut.abtest.Variation;
import com.alibaba.ut.abtest.VariationSet;

/**
 * The search module's A/B experiments (component "search" of the A/B test SDK): each switch is the
 * "enabled" variation of its experiment, off while the user is in no bucket of it.
 */
public class SearchRainbowUtil {

    public static final String COMPONENT = "search";

    private static Variation variation(String experiment, String name) {
        VariationSet set = UTABTest.activate(COMPONENT, experiment);
        return set == null ? null : set.getVariation(name);
    }

    private static boolean isEnabled(String experiment) {
        Variation enabled = variation(experiment, "enabled");
        return enabled != null && enabled.getValueAsBoolean(false);
    }

    /** The bucket of the result list's real-time refresh ("realTime" refreshes it as the user browses). */
    public static String getRealTimeTestName() {
        Variation bucket = variation("realTimeRefresh", "bucket");
        return bucket == null ? "" : bucket.getValueAsString("");
    }

    public static boolean isEnableBotSearchEntryTips() {
        return isEnabled("botSearchEntryTips");
    }

    public static boolean isEnableEagleCellLayout() {
        return isEnabled("eagleCellLayout");
    }

    public static boolean isEnableSRPRealUT() {
        return isEnabled("srpRealUT");
    }

    public static boolean isImmersiveStatusBarEnabled() {
        return isEnabled("immersiveStatusBar");
    }

    public static boolean isOldShopMigrateEnabled() {
        return isEnabled("oldShopMigrate");
    }

    public static boolean isPrePageEnabled() {
        return isEnabled("prePage");
    }

    /** Whether the search door shows a tab that runs only in the A/B experiment of that name. */
    public static boolean isTabAbtestEnabled(String experiment) {
        return isEnabled(experiment);
    }
}
