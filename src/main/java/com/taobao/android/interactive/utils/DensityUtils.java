package com.taobao.android.interactive.utils;

import android.content.Context;

/**
 * Pixels to density-independent pixels, for the short video pages.
 */
public class DensityUtils {

    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
