package com.taobao.tao.homepage.preference;

/**
 * 首页相关 Preference 存取时的 valueKey 常量集合
 */
@Deprecated
public class AppPreferenceGlobalKeys {
    // 存储是否初次启动的 Key
    public final static String PREF_VALUE_KEY_IS_FIRST_LAUNCH = "pvk_is_first_launch";
    // 存储是否应该展示广告图的版本信息的 Key
    public final static String PREF_VALUE_KEY_SHOW_LAUNCH_GUIDE_VERSION = "pvk_show_launch_guide_version";
    // 存储应用自身启动页广告图引导版本的 Key
    public final static String PREF_VALUE_KEY_SHOW_ALIPAY_LAUNCH_GUIDE_VERSION = "pvk_show_alipay_launch_guide_version";
    // 存储是否已经展示过首页常驻按钮的 Key
    public final static String PREF_VALUE_KEY_SHOW_MAIN_GUIDE = "pvk_show_main_guide";
    // float 动态化 version
    public final static String PREF_VALUE_KEY_FLOAT_DATA_VERSION = "pvk_float_data_version";
    // 用于存储最后一次更新浮层数据的纬度
    public final static String PREF_VALUE_KEY_LAST_LATITUDE = "pvk_float_last_latitude";
    // 用于存储最后一次更新浮层数据的经度
    public final static String PREF_VALUE_KEY_LAST_LONGITUDE = "pvk_float_last_longitude";
    // 用于控制支付宝开关的 Key
    public final static String PREF_VALUE_KEY_ALIPAY_SWITCH = "pvk_alipay_switch";
    // 优惠券用户信息预请求 Key
    public final static String PREF_VALUE_KEY_COUPON_USER_INFO = "pvk_coupon_user_info";
    // 用于存储启动次数的 Key
    public final static String PREF_VALUE_KEY_LAUNCH_TIMES = "pvk_launch_times";
    // 是否需要显示弱网 UI
    public final static String PREF_VALUE_KEY_DISPLAY_LOW_NETWORK_UI = "pvk_display_low_network_ui";
    // 是否需要显示弱网模式
    public final static String PREF_VALUE_KEY_LOW_NETWORK_MODE ="pvk_low_network_mode";
    //显示缓存数据的 version
    public final static String PREF_VALUE_KEY_SHOW_LOAD_CACHE_VERSION ="pvk_show_load_cache_version";
    //被动定位总开关 PL
    public final static String PREF_VALUE_KEY_PASSIVE_LOCATION_SWITCH = "pl_switch";
}
