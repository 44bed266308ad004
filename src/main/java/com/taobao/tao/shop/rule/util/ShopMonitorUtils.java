package com.taobao.tao.shop.rule.util;

import android.text.TextUtils;

import com.alibaba.mtl.appmonitor.AppMonitor;

/**
 * The shop router's statistics: which way the new-shop switch was decided, which page a shop
 * link opened and how long the routing took.
 */
public class ShopMonitorUtils {

    private static final String MODULE = "ShopRouter";

    public static void allWeexEnabledCacheRate(String source) {
        AppMonitor.Counter.commit(MODULE, "allWeexEnabledCacheRate", source, 1);
    }

    public static void handleShopTrack(String specialShopUrl, boolean jumpLoft, long startTime) {
        String page = TextUtils.isEmpty(specialShopUrl) ? "oldShop" : (jumpLoft ? "loft" : "newShop");
        AppMonitor.Counter.commit(MODULE, "shopPage", page, 1);
        shopRouterCoast(page, startTime);
    }

    public static void shopRouterCoast(String point, long startTime) {
        AppMonitor.Stat.commit(MODULE, point, System.currentTimeMillis() - startTime);
    }
}
