package com.cyrarex.imagesearch.utils;

import android.content.Context;

/**
 * Helpers of the image search kit.
 */
public class ISUtil {

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
