package com.taobao.wireless.trade.mcart.sdk.utils;

import android.text.TextUtils;
import android.util.Log;

/** Log of the cart SDK: one line per call, the parts joined by "|". */
public class CartLogProfiler {

    public static void e(String tag, String... info) {
        Log.e(tag, info != null ? TextUtils.join("|", info) : "");
    }

    public static void i(String tag, String... info) {
        Log.i(tag, info != null ? TextUtils.join("|", info) : "");
    }

    public static void d(String tag, String... info) {
        Log.d(tag, info != null ? TextUtils.join("|", info) : "");
    }
}
