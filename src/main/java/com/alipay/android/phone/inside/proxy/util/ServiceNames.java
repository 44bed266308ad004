/*
 * Lists the string names that identify services started through calls such as
 * ServiceExecutor.startService, which ManfLogoutProvider uses for logout. Constants are grouped by
 * feature: OTP barcode, bus code, OTP switch check, H5 container, login, logout and cashier. What
 * a caller passes is the value, not the field name, and several values differ from their names,
 * such as SCAN_PLUGIN_SCANCODE holding SCAN_CODE_SERVICE. Each is a compile-time constant, so a
 * changed value reaches only callers that are recompiled; the cashier name is joined from two
 * literals at compile time into one string.
 */
package com.alipay.android.phone.inside.proxy.util;

/**
 * Class used for 服务名称列表
 */
public class ServiceNames {


    // OTP相关接口
    /** 查询availablecode */
    public static final String BARCODE_PLUGIN_QUERY_CODE = "BARCODE_PLUGIN_QUERY_CODE";
    /** 校验code */
    public static final String BARCODE_PLUGIN_CHECK_CODE = "BARCODE_PLUGIN_CHECK_CODE";
    /** 添加/刷新种子 */
    public static final String BARCODE_PLUGIN_UPDATE_SEED = "BARCODE_PLUGIN_UPDATE_SEED";
    /** 删除种子 */
    public static final String BARCODE_PLUGIN_DELETE_SEED = "BARCODE_PLUGIN_DELETE_SEED";
    /** 获取时间偏移值 */
    public static final String BARCODE_PLUGIN_AYNC_SERCER_TIME = "BARCODE_PLUGIN_AYNC_SERCER_TIME";
    /** 上报偏移 */
    public static final String BARCODE_PLUGIN_ACK_CODE = "BARCODE_PLUGIN_ACK_CODE";
    /** 生成code*/
    public static final String BARCODE_PLUGIN_GEN_CODE = "BARCODE_PLUGIN_GEN_CODE";

    // 公交码相关接口
    /** 生成公交码 */
    public static final String BUS_CODE_PLUGIN_GEN_CODE = "BUS_CODE_PLUGIN_GEN_CODE";
    /** 关闭公交码 */
    public static final String BUS_CODE_PLUGIN_CLOSE = "BUS_CODE_PLUGIN_CLOSE";
    /** 获取全部可用城市 */
    public static final String BUS_CODE_PLUGIN_ALL_CITY = "BUS_CODE_PLUGIN_ALL_CITY";
    /** 获取全部用户卡 */
    public static final String BUS_CODE_PLUGIN_ALL_CARD = "BUS_CODE_PLUGIN_ALL_CARD";
    /** 获取领卡凭证 */
    public static final String BUS_CODE_PLUGIN_AUTH = "BUS_CODE_PLUGIN_AUTH";
    /** 发行卡 */
    public static final String BUS_CODE_PLUGIN_ISSUED_CARD = "BUS_CODE_PLUGIN_ISSUED_CARD";
    /** 领卡 */
    public static final String BUS_CODE_PLUGIN_RECEIVE_CARD = "BUS_CODE_PLUGIN_RECEIVE_CARD";

    // OTP切换验证相关接口
    /** OTP切换验证 */
    public static final String CHANGE_CODE_PLUGIN_AUTH = "CHANGE_CODE_PLUGIN_AUTH";


    /**
     * Its value equals its field name, as in the OTP and bus code groups, unlike the scan and
     * login constants that follow.
     */
    public static final String JIEBEI_PLUGIN_START = "JIEBEI_PLUGIN_START";

    // 二维码
    public static final String SCAN_PLUGIN_SCANCODE = "SCAN_CODE_SERVICE";

    // H5相关
    /** 启动H5容器 */
    public static final String GENERAL_H5BIZ_PLUGIN_START = "GENERAL_H5BIZ_PLUGIN_START";

    // 登录相关
    /** 登陆服务 */
    public static final String LOGIN_PLUGIN_EXTERNAL_SERVICE = "LOGIN_EXTERNAL_SERVICE";
    /** 检查登陆一致性 */
    public static final String LOGIN_PLUGIN_CHECK_ACCOUNT_UNIFORMITY = "CHECK_LOGIN_CONSISTENCY_SERVICE";
    /** 获取登陆状态 */
    public static final String LOGIN_PLUGIN_LOGIN_STATE_SERVICE = "ALIPAY_LOGIN_STATE_SERVICE";
    /** 账号管理相关服务 */
    public static final String LOGIN_PLUGIN_ACCOUNT_MANAGER = "ACCOUNT_MANAGER_SERVICE";
    /** 获取用户信息 */
    public static final String LOGIN_SERVICE_GET_USERINFO = "LOGIN_USERINFO_SERVICE";

    // 注销登陆
    /** 注销登陆服务 */
    public static final String LOGOUT_PLUGIN_EXTERNAL_SERVICE = "LOGOUT_EXTERNAL_SERVICE";

    // cashier
    public static final String CASHIER_PLUGIN_PAY = "com.alipay.android.phone.inside" +
        ".PHONE_CASHIER_PAY";
}
