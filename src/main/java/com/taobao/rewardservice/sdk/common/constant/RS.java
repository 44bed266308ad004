/*
 * Holds the reward SDK's string constants in static nested classes, with no instances of either
 * class.
 */
package com.taobao.rewardservice.sdk.common.constant;

/**
 * Constants of the reward SDK.
 */
public final class RS {

    private RS() {
    }

    /** The argument keys of the reward dialog (DSDialog). */
    public static final class BundleKey {
        /**
         * Apart from PAGE_STYLE, each value equals a key that PluginUtils.getList reads from a
         * rewardList entry.
         */
        public static final String PAGE_STYLE = "pageStyle";
        public static final String CAMPAIGN_ID = "campaignId";
        public static final String APP_KEY = "appkey";
        public static final String ACTIVITY_ID = "activityId";
        public static final String TALENT_ID = "talentId";
        public static final String AMOUNT = "amount";
        public static final String BIZ_ORDER_ID = "bizOrderId";
        public static final String BIZ_SCOPE_ID = "bizScopeId";
        public static final String MESSAGE = "message";
        public static final String OUT_ORDER_ID = "outOrderId";

        private BundleKey() {
        }
    }
}
