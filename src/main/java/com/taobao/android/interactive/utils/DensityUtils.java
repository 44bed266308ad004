package com.taobao.android.interactive.utils;

import android.content.Context;

/**
 * Pixels to density-independent pixels and back, for the short video pages.
 */
public class DensityUtils {

    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int toPixels(Context context, int dip) {
        return dip2px(context, dip);
    }
}
