/*
 * Two static helpers for B2B accounts: getLoginId returns the account string unchanged, and
 * getAppId returns 0 for every app key.
 */
package com.alibaba.mobileim.channel.constant;

/**
 * B2B（旺旺）账号相关
 */
public class B2BConstant {

    /**
     * 登录用的id即长账号（带站点前缀）
     */
    public static String getLoginId(String account) {
        return account;
    }

    /**
     * appKey 对应的内置 appId，没有内置时为0
     */
    public static int getAppId(String appKey) {
        return 0;
    }
}
