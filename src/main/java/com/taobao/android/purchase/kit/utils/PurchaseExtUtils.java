package com.taobao.android.purchase.kit.utils;

import android.content.Context;

/** Screen measures for the extension pages. */
public class PurchaseExtUtils {

    /** The screen height in pixels. */
    public static int screenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
