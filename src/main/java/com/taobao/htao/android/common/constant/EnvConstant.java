package com.taobao.htao.android.common.constant;

/**
 * 环境参数常量
 */
public class EnvConstant {
    /**
     * 用户点击确认订单后的状态，为true表示从确认订单时打开应用，
     * 打开应用时如果状态为true，表示需要跳订单列表
     */
    public static boolean APP_ORDER_STATE = false;
    /**
     * 当前环境模式SP key
     */
    public static final String APP_ENV_MODE = "com.htao.app.env_mode";
    /**
     * 首页猜你喜欢（店铺首页）
     */
    public static long APP_ID_REC_SHOP = 1935;

    /**
     * 首页猜你喜欢
     */
    public static long APP_ID_REC_GUESS = 1441;

    /**
     * 看了又看
     */
    public static final long APP_ID_REC_OTHER_SHOP = 2211;

    /**
     * 消息中心未读消息
     */
    public static final String MSG_COUNT = "htao.msg_count";
}
