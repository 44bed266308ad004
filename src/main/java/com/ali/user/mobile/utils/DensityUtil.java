/*
 * Converts between dp and pixels using the display density, adding 0.5 before truncating so the
 * result rounds; at density 2.0, 10.3dp gives 21px.
 */
package com.ali.user.mobile.utils;

import android.content.Context;

public class DensityUtil {
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
