/*
 * Configuration keys and build flags: preference keys for stored settings, switch names and a few
 * fixed values. Most entries are strings matched exactly, so changing one orphans any value
 * already saved under the old string. For example, CONFIG_HOME_SWITCH is stored as "home_toogle",
 * which differs from its constant name. DEVELOP is the only non-final field here. VIP_MAX_VALUE
 * and VIP_LABEL_PREFIX combine as prefix plus level, giving "V" + 6 = "V6" for the top level.
 */
package com.taobao.htao.android.common.constant;

/**
 * 配置项目参数
 */
public class ConfigConstant {

    /**
     * Because this field is not final, every read sees whatever value was last assigned rather
     * than an inlined constant.
     */
    public static boolean DEVELOP = true;

    /**
     * The compiler inlines final boolean constants into their callers, so changing one requires
     * recompiling the classes that use it.
     */
    public static final boolean HOME_NEW_ENBALE = true;

    public static final boolean NATIVE_DELIVERY_ENABLE = true;

    public static final boolean MONKEY_RUN = false;

    public static final String CUSTOM_TTID = "com.taobao.htao.ttid.custom";

    public static final String DEVICE_OS_TYPE_ANDROID = "Android";

    /**
     * 是否显示国家切换
     */
    public static final String IS_SHOW_COUNTRY_CHOOSE = "htao.android.home.show_country_choose";

    /**
     * 是否显示双12首页提示
     */
    public static final String IS_SHOW_DOUBLE12_HINT = "htao.android.show.double12.home.hint";

    /**
     * 是否显示推送消息
     */
    public static final String IS_SHOW_PUSH_ALL_MSG = "htao.android.show.push.msg";
    public static final String MSG_TYPE_PROMOTION = "msg_promotion";
    /**
     * 是否显示促销活动推送提醒
     */
    public static final String IS_SHOW_PUSH_PROMOTION = "is_show_push_promotion";

    public static final String GLOBAL_SETTING_STORE = "GLOBAL_SETTING_STORE";

    /**
     * 是否显示首页上的新手引导
     */
    public static final String NEED_SHOW_HOME_GUIDE = "is_show_home_guide";

    /**
     * 首页开关
     */
    public static final String CONFIG_HOME_SWITCH = "home_toogle";

    /**
     * 详情页开关
     */
    public static final String CONFIG_DETAIL_TOOGLE = "config_detail_toogle";

    /**
     * 配置更新间隔
     */
    public static final String CONFIG_UPDATE_DURATION = "config_update_duration";


    /**
     * 语言编码
     */
    public static final String LANGUAGE = "language";

    /**
     * 各国家编码
     */
    public static final String LOCATION_CODE = "pref_country_code";
    /**
     * These three keys are upper case and equal to their own constant names, unlike the lower-case
     * string of LOCATION_CODE above.
     */
    public static final String PREF_KEY_CITY_CODE = "PREF_KEY_CITY_CODE";
    public static final String PREF_KEY_CITY_NAME = "PREF_KEY_CITY_NAME";
    public static final String PREF_KEY_COUNTRY_NAME = "PREF_KEY_COUNTRY_NAME";

    /**
     * 首页上是否显示支付宝入口
     */
    public static final String CONFIG_NEED_SHOW_ALIPAY_HK = "need_show_alipay_hk";

    /**
     * 支付宝钱包是否在主app上现实
     */
    public static final String CONFIG_ALIPAY_HK_WALLET_MAIN_SWITCH = "alipay_hk_wallet_main_switch";

    //跳转支付宝链接
    public static final String CONFIG_URL_TO_ALIPAY_HK = "url_to_alipay_hk";


    /**
     * CONFIG_SYNC_PERIOD and CONFIG_UPDATE_DURATION use different strings, so they are separate
     * keys and not aliases.
     */
    public static final String CONFIG_SYNC_PERIOD = "configSyncPeriod";

    /**
     * 评价弹窗相关
     */
    public static final String CONFIG_EVAL_DIALOG_SHOW_TIME = "eval_dialog_show_time";
    /**
     * The show time, show count, show flag and clicked flag are four independent keys; nothing
     * here ties them together.
     */
    public static final String CONFIG_EVAL_DIALOG_SHOW_COUNT = "eval_dialog_show_count";
    public static final String CONFIG_IS_SHOW_EVAL_DIALOG = "is_show_eval_dialog";
    public static final String CONFIG_EVAL_BUTTON_IS_CLICKED = "is_clicked_eval_dialog";

    /**
     * 新手启动页配置项
     */
    public static final String CONFIG_WELCOME_LANDING_DATA = "welcome_landing_data";
    public static final String CONFIG_WELCOME_LANDING_TIMER = "welcome_landing_timer";
    public static final String CONFIG_WELCOME_SHOW_CONDITION = "welcome_show_condition";

    /**
     * 新手注册赠送优惠卷配置
     */
    public static final String CONFIG_REGIST_COUPON = "regist_coupon_config";

    /**
     * 活动用户角标显示
     */
    public static final String CONFIG_PROMOTION_1111 = "promotion_1111";
    /**
     * Each promotion gets its own key, so adding a promotion means adding a new constant.
     */
    public static final String CONFIG_PROMOTION_1212 = "promotion_1212";
    public static final String CONFIG_PROMOTION_618 = "promotion_618";

    /**
     * 活动氛围开关
     */
    public static final String CONFIG_PROMOTION_ATMOSPHERE = "promotion_atmosphere";


    /**
     * data_file_name holds a file name rather than a key, and it is the only lower-case constant
     * name in this class.
     */
    public static final String data_file_name = "htao_multi_process_data_pref_settings";
    /**
     * 最大VIP等级
     */
    public static final int VIP_MAX_VALUE = 6;
    /**
     * VIP字母前缀
     */
    public static final String VIP_LABEL_PREFIX = "V";
    /**
     * 当前play获取到的referer
     */
    public static final String PLAY_REFERER = "htao.android.play.referer";
    /**
     * 配置组名
     */
    public static final String CONFIG_GROUP_NAME = "android_htao_global";
}
