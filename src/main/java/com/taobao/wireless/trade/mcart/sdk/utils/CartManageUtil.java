package com.taobao.wireless.trade.mcart.sdk.utils;

/**
 * 购物车是否处于管理（批量编辑）状态
 */
public class CartManageUtil {

    private static boolean sManaging = false;

    public static boolean isManaging() {
        return sManaging;
    }

    public static void setManaging(boolean managing) {
        sManaging = managing;
    }
}
