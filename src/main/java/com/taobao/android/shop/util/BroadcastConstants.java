/*
 * Action names and extra keys for the app's local broadcasts; NavBizUtil reads the shop and
 * homepage id extras to build its homepage URL.
 */
package com.taobao.android.shop.util;

/**
 * @descrption 广播的类型
 */
public class BroadcastConstants {

    /**
     * 重新刷新整个首页
     */
    public static String ACTION_REFRESH_HOMEPAGE = "action_refresh_homepage";

    /**
     * 关闭Loft页面
     */
    public static String ACTION_CLOSE_LOFT = "action_close_loft";

    /**
     * 将广播中用到的key全部定义到这里
     */
    public static String INTENT_KEY_SHOP_ID = "shopId";
    public static String INTENT_KEY_HOMEPAGE_ID = "homePageId";
    public static String INTENT_KEY_NEED_REFRESH = "needRefresh";

}
