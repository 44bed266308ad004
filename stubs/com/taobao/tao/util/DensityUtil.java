/*
 * Stand-in for the maker's base library (com.taobao.tao.util.DensityUtil): dp to pixels by the
 * display density of the given context.
 */
package com.taobao.tao.util;

import android.content.Context;

public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
