package com.taobao.order.common.helper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

/** The order pages' broadcasts: the refresh that other pages send, and the cashier's preload. */
public class BroadcastHelper {

    /** Action of the refresh broadcast ("orderListNeedRefresh", "immediatelyRefresh"). */
    public static final String ACTION_ORDER_REFRESH = "orderRefresh";
    /** The cashier's pre-connect, as the trade application sends it (msp_pre_load). */
    public static final String ACTION_ALIPAY_PRELOAD = "com.alipay.android.app.pay.ACTION_CREATE_LIVE_CONNECT";

    public static void registerReceiver(Activity activity, BroadcastReceiver receiver) {
        if (activity != null && receiver != null) {
            activity.registerReceiver(receiver, new IntentFilter(ACTION_ORDER_REFRESH));
        }
    }

    public static void sendAlipayPreloadBroadcast(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent(ACTION_ALIPAY_PRELOAD);
            intent.setPackage(activity.getPackageName());
            intent.putExtra("msp_pre_load", true);
            activity.sendBroadcast(intent);
        }
    }
}
