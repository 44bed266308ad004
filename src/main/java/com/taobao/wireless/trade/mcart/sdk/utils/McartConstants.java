/*
 * Gateway API names and versions for querying, updating and adding to the cart and for adding
 * favourites, plus a merge flag kept as a string.
 */
package com.taobao.wireless.trade.mcart.sdk.utils;

/**
 * 购物车网关接口的名字与版本，以及下单时的合并套餐开关；调试面板可在运行时改写
 */
public class McartConstants {
    /**
     * The fields are public and non-final, so they are not compile-time constants, and each use
     * reads the current value.
     */
    public static String QUERYBAG_API_NAME = "mtop.trade.querybag";
    public static String QUERYBAG_API_VERSION = "1.0";

    public static String UPDATEBAG_API_NAME = "mtop.trade.updatebag";
    public static String UPDATEBAG_API_VERSION = "1.0";

    public static String ADDBAG_API_NAME = "mtop.trade.addBag";
    public static String ADDBAG_API_VERSION = "2.0";

    public static String ADDFAVOR_API_NAME = "mtop.trade.addfavor";
    public static String ADDFAVOR_API_VERSION = "1.0";

    public static String MERGE_COMBO = "true";
}
