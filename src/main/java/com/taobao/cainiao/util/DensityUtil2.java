package com.taobao.cainiao.util;

import android.content.Context;

import tb.DensityUtil;

/**
 * Density-independent pixels to pixels for the logistics views, under the names they call it by.
 */
public class DensityUtil2 {

    public static int dip2px(Context context, float dp) {
        return DensityUtil.dip2px(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return DensityUtil.dip2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return DensityUtil.dip2px(context, dp);
    }

    public static int toPx(Context context, float dp) {
        return DensityUtil.dip2px(context, dp);
    }
}
