/*
 * Names the JSON fields read from a configuration payload: app key, last-update timestamp,
 * dimension weights, the keyset of data keys, and each item's key, value and dimension fields.
 * ItemKeys lists data keys expected inside the keyset, each mapping to an array of items.
 */
package com.alibaba.taffy.keeper.configs;

public interface ConfigKeys {

    // app name
    public final static String APPKEY = "app";

    // lastupdate
    public final static String LAST_UPDATE_TIMESTAMP = "lastUpdate";

    // dimension weighs
    public final static String DIMENSION_WEIGHT = "dimWeight";

    // configs here, such as: {dataKey1:[item1,item2,...]}
    public final static String KEY_SET = "keyset";

    /**
     * Dimension names for country and locale; the builder handles dimensions generically and reads
     * neither constant itself.
     */
    public final static String DIM_KEY_COUNTRY = "Country";

    public final static String DIM_KEY_LOCALE = "Locale";

    /**
     * inner config keys
     *
     */
    public static interface ItemKeys {
        /* 欢迎页相关 */
        public final static String DATA_KEY_FLASH_PAGE_CONFIG = "Flash_page_config";
        /**
         * These values must match keyset field names exactly, since parseConfigs keeps those names
         * unchanged as map keys.
         */
        public final static String DATA_KEY_APP_COMMON_CONFIGS = "App_common_configs";

        /* 信息流轮播条 */
        public final static String DATA_KEY_BANNER = "Front_page_banner";
        public final static String DATA_KEY_BANNER_MID = "Front_page_banner_middle";

        /* 信息流 推荐商品 */
        public final static String DATA_KEY_HOT = "Front_page_hot_market";
        public final static String DATA_KEY_SPECIAL = "Front_page_special_market";

        /* 信息流 活动图片 */
        public final static String DATA_KEY_ACTIVITY_IMG = "Front_page_activity_image";
        public final static String DATA_KEY_ACTIVITY_TXT = "Front_page_activity_text";

        public final static String DATA_KEY_COMMON_ENTRANCES = "Front_page_common_entrances";

        public final static String DATA_KEY_PROMOTION_SWITCH = "Promotion_switch_list";

        public final static String DATA_KEY_DOMAIN_WHITELIST = "Common_config_domain_whitelist";
    }

    // 配置的数据中的name
    public final static String ITEM_KEY = "key";
    // 配置的数据中的value
    public final static String ITEM_VALUE = "value";
    // 配置的数据中的dimension
    public final static String ITEM_DIMENSION = "dimension";

}
