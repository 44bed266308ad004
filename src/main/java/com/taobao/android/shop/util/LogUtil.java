/*
 * Writes error logs under one tag, controlled by a public switch.
 */
package com.taobao.android.shop.util;

import android.util.Log;

/**
 * @descrption 日志相关的方法
 */
public class LogUtil {

    /**
     * Off by default, so e() drops every message until this is set to true.
     */
    public static boolean isLogOpen = false;
    public static final String TAG = "ShopLog";

    public static void e(String text) {
        if (isOpen()) {
            Log.e(TAG, text);
        }
    }

    private static boolean isOpen() {
        return isLogOpen;
    }
}
