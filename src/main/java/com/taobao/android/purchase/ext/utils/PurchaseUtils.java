/*
 * Returns the display height in portrait and the display width otherwise. For example, metrics of
 * 1080 by 1920 in portrait give 1920, and 1920 by 1080 in landscape also give 1920. A null context
 * gives 0.
 */
package com.taobao.android.purchase.ext.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public class PurchaseUtils {

    public static int screenHeight(Context context) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        Configuration configuration = context.getResources().getConfiguration();
        int ori = configuration.orientation;
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            // portrait
            return dm.heightPixels;
        } else {
            // Landscape
            return dm.widthPixels;
        }
    }
}
