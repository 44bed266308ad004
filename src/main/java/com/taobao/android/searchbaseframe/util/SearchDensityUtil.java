package com.taobao.android.searchbaseframe.util;

import android.content.res.Resources;

/**
 * Unit conversions on the screen's metrics: dp and px, and the page rem (750 rem span the screen
 * width, as in the dynamic templates).
 */
public class SearchDensityUtil {
    private static final float REM_SCREEN = 750f;

    private static float density() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    private static int screenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(float dip) {
        return (int) (dip * density() + 0.5f);
    }

    public static int px2dip(float px) {
        return (int) (px / density() + 0.5f);
    }

    public static int rem2px(float rem) {
        return (int) (rem * screenWidth() / REM_SCREEN + 0.5f);
    }

    public static int px2rem(float px) {
        return (int) (px * REM_SCREEN / screenWidth() + 0.5f);
    }
}
