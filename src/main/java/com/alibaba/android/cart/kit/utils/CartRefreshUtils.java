/*
 * Asks other parts of the app to reload cart data by sending a local broadcast with the action
 * cartRefreshData and the CartFrom source under cart_from.
 */
package com.alibaba.android.cart.kit.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;

public class CartRefreshUtils {
    public static String ACTION_REFRESH = "cartRefreshData";
    public static String KEY_CART_FROM = "cart_from";
    /**
     * 发送购物车刷新广播
     */
    public static void sendCartRefreshBroadCast(Context context, CartFrom cartFrom) {
        // A null context sends nothing; LocalBroadcastManager delivers only to receivers inside
        // this app's process.
        if (context != null) {
            Intent intent = new Intent(ACTION_REFRESH);
            intent.putExtra(KEY_CART_FROM, cartFrom);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}
