package com.cyrarex.feimagesearch.util;

import android.content.res.Resources;

public class DimenUtils {

    /** dp in pixels on this device's screen, rounded */
    public static int dp(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
