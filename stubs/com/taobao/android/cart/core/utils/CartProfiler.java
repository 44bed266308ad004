// Stand-in for the cart SDK's performance profiler (com.taobao.android.cart.core.utils.CartProfiler):
// times the cart's creation, loading and UI update and logs them on dump; the page names that the
// cart's click and event tracking use.
package com.taobao.android.cart.core.utils;

import android.os.SystemClock;
import android.util.Log;

public class CartProfiler {

    private static final String TAG = "CartProfiler";

    public static String sClickTrackPageName = "Page_Cart";
    public static String sEventTrackPageName = "Page_Cart";

    private static long sCreateStart;
    private static long sCreateCost;
    private static long sLoadStart;
    private static long sLoadCost;
    private static long sUpdateUIStart;
    private static long sUpdateUICost;
    private static boolean sLoadFromCache;
    private static String sShowResult;

    public static void cartonCreatStart() {
        sCreateStart = SystemClock.uptimeMillis();
    }

    public static void cartonCreatEnd() {
        sCreateCost = SystemClock.uptimeMillis() - sCreateStart;
    }

    public static void cartLoadStart(boolean isFirstRun) {
        sLoadStart = SystemClock.uptimeMillis();
    }

    public static void cartLoadEnd(boolean isFirstRun, boolean isBackFromCache) {
        sLoadCost = SystemClock.uptimeMillis() - sLoadStart;
        sLoadFromCache = isBackFromCache;
    }

    public static void cartUpdateUIStart(boolean isFirstQuery) {
        sUpdateUIStart = SystemClock.uptimeMillis();
    }

    public static void cartUpdateUIEnd(boolean isFirstQuery) {
        sUpdateUICost = SystemClock.uptimeMillis() - sUpdateUIStart;
    }

    public static void commitSuccessShowCart() {
        sShowResult = "success";
    }

    public static void commitFailShowCart70001() {
        sShowResult = "fail 70001";
    }

    public static void dump() {
        Log.d(TAG, "create " + sCreateCost + "ms, load " + sLoadCost + "ms" + (sLoadFromCache ? " (cache)" : "")
                + ", update ui " + sUpdateUICost + "ms, show " + sShowResult);
    }
}
