/*
 * Opens the order list page by handing an order-list URL to Nav from the caller's context.
 */
package com.taobao.tao.purchase.utils;

import android.content.Context;

import com.taobao.android.nav.Nav;
import com.taobao.tao.util.NavUrls;

/**
 * Provider 用的工具方法
 */
public class ProviderUtils {

    /**
     * 打开订单列表页
     */
    public static void startOrderListActivity(Context context) {
        // Only the first entry of NAV_URL_ORDER_LIST is used as the target.
        Nav.from(context).toUri(NavUrls.NAV_URL_ORDER_LIST[0]);
    }
}
