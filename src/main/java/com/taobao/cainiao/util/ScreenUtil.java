package com.taobao.cainiao.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen's metrics and status bar height, read once per page (reset() when a page opens or
 * closes, so that a rotated or resized screen is read again).
 */
public final class ScreenUtil {
    private static DisplayMetrics displayMetrics;
    private static int statusBarHeight = -1;

    private ScreenUtil() {
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        if (displayMetrics == null) {
            displayMetrics = context.getResources().getDisplayMetrics();
        }
        return displayMetrics;
    }

    public static int getStatusBarHeight(Context context) {
        if (statusBarHeight < 0) {
            int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            statusBarHeight = id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
        }
        return statusBarHeight;
    }

    public static void reset() {
        displayMetrics = null;
        statusBarHeight = -1;
    }
}
