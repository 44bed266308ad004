/*
 * Process-wide manage state kept in two static flags.
 */
package com.taobao.wireless.trade.mcart.sdk.utils;

/**
 * 购物车是否处于管理（批量编辑）状态
 */
public class CartManageUtil {

    private static boolean sManaging = false;
    private static boolean sCartManageEnabled = false;

    /** 购物车页打开管理（批量编辑）功能 */
    public static void enableCartManage(boolean enabled) {
        sCartManageEnabled = enabled;
    }

    /**
     * Returns true only when the feature is enabled and managing was set, so setManaging alone
     * changes nothing while the feature is disabled.
     */
    public static boolean isManaging() {
        return sCartManageEnabled && sManaging;
    }

    public static void setManaging(boolean managing) {
        sManaging = managing;
    }
}
