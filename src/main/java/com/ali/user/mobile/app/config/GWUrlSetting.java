/*
 * Maps the data provider's envType to one of three gateway addresses for each gateway kind, and
 * tells whether a URL is a Taobao gateway of the current environment. Each lookup reads envType
 * again, so a changed envType takes effect on the next call.
 */
package com.ali.user.mobile.app.config;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;

/**
 * 各环境的网关地址：envType 1 日常，2 预发，3 线上
 */
public class GWUrlSetting {
    private static final String[] TAOBAO_LOGIN_GW = {
            "http://login.waptest.taobao.com/gw", "http://login.wapa.taobao.com/gw", "https://login.m.taobao.com/gw"};
    private static final String[] TAOBAO_UNIT_GW = {
            "http://login.waptest.taobao.com/unitgw", "http://login.wapa.taobao.com/unitgw", "https://login.m.taobao.com/unitgw"};
    private static final String[] ALIPAY_GW = {
            "http://mobilegw.test.alipay.net/mgw.htm", "http://mobilegw.alipay.net/mgw.htm", "https://mobilegw.alipay.com/mgw.htm"};

    /**
     * Turns envType into an array index: 1, 2 and 3 give 0, 1 and 2, and any other value, such as
     * 0 or 5, gives 2, the online entry.
     */
    private static int envIndex() {
        int envType = DataProviderFactory.getDataProvider().getEnvType();
        return envType < 1 || envType > 3 ? 2 : envType - 1;
    }

    /**
     * 支付宝用户网关
     */
    public static String readGWUrl() {
        return ALIPAY_GW[envIndex()];
    }

    public static String getMobileGW() {
        return readGWUrl();
    }

    /**
     * 淘宝登录网关
     */
    public static String readTaobaoLoginGWUrl() {
        return TAOBAO_LOGIN_GW[envIndex()];
    }

    /**
     * 单元化部署时的淘宝登录网关
     */
    public static String getTbUnitGw() {
        return TAOBAO_UNIT_GW[envIndex()];
    }

    /**
     * Exact string match against only the login and unit gateways of the current environment; null
     * gives false.
     */
    public static boolean isTaobaoGW(String url) {
        return url != null && (url.equals(readTaobaoLoginGWUrl()) || url.equals(getTbUnitGw()));
    }
}
