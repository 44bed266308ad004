// Stand-in for Alipay's identity verification SDK (com.alipay.mobile.verifyidentity): its log, on Android's;
// called members only.
package com.alipay.mobile.verifyidentity.log;

import android.util.Log;

public class VerifyLogCat {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void w(String tag, Throwable e) {
        Log.w(tag, e);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
