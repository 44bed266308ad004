/*
 * Stand-in for the mPaaS scan service's logger (com.alipay.mobile.bqcscanservice.MPaasLogger).
 */
package com.alipay.mobile.bqcscanservice;

import android.util.Log;

public class MPaasLogger {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
