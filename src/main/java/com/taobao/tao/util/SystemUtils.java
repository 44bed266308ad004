/*
 * Reads the screen width and height in pixels from the context's resource display metrics.
 */
package com.taobao.tao.util;

import android.content.Context;
import android.util.DisplayMetrics;

/** Screen size in pixels. */
public class SystemUtils {

    public static int getScreenWidth(Context context) {
        // The result is in pixels, not dp; divide by the metrics' density to get dp.
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
