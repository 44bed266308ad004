/*
 * Reports the success or failure of a cart-clean operation as an AppMonitor alarm under the
 * Cart_Clean module. The same values are logged through CartLogProfiler first. A null page drops
 * the report entirely.
 */
package com.taobao.android.trade.cart.clean.usertrack;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.wireless.trade.mcart.sdk.utils.CartLogProfiler;

/**
 * 数据监控助手
 */
public final class AppMonitorHelper {
    public static final String TAG = "AppMonitorHelper";

    public static void alarmCommitSuccess(String page, String arg) {
        if (page == null) {
            return;
        }

        // On success a missing arg becomes an empty string, whereas the failure path below writes
        // the text "null" for every missing value.
        if (arg == null) {
            arg = "";
        }

        CartLogProfiler.e(TAG, "alarmCommitSuccess", page, arg);
        AppMonitor.Alarm.commitSuccess(Constant.MODULE_CART_CLEAN, page, arg);
    }

    public static void alarmCommitFail(String page, String arg, String errCode, String errMsg) {
        if (page == null) {
            return;
        }

        if (arg == null) {
            arg = "null";
        }

        if (errCode == null) {
            errCode = "null";
        }

        if (errMsg == null) {
            errMsg = "null";
        }

        CartLogProfiler.e(TAG, "alarmCommitFail", page, arg, errCode, errMsg);
        AppMonitor.Alarm.commitFail(Constant.MODULE_CART_CLEAN, page, arg, errCode, errMsg);
    }
}
