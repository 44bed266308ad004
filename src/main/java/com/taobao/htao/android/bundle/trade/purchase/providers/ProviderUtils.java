/*
 * Static helper that AlipayProvider's login receiver calls after a bind result arrives.
 */
package com.taobao.htao.android.bundle.trade.purchase.providers;

import android.content.Context;

/**
 * Provider里用的一些工具方法
 */
public class ProviderUtils {

    public static void startOrderListActivity(Context c) {
    }

}
