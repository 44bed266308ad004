package com.cyrarex.feimagesearch.util;

import android.content.res.Resources;

/**
 * dp and px of the screen, for the image search's views.
 */
public class DensityUtil {

    public static int dip2px(float dip) {
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(float px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
