package com.tmall.stylekit.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen's densities, kept at StyleManager.init, that turn the style data's sizes into pixels.
 */
public class StyleKitDimenUtils {
    private static float density = 1f;
    private static float scaledDensity = 1f;

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        density = metrics.density;
        scaledDensity = metrics.scaledDensity;
    }

    public static int dp2px(float dp) {
        return Math.round(dp * density);
    }

    public static int sp2px(float sp) {
        return Math.round(sp * scaledDensity);
    }
}
