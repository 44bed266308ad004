/*
 * Converts dp to pixels by screen density and truncates the result: 10dp at density 2.75 gives 27.
 * A null context gives 0.
 */
package com.taobao.android.purchase.core.utils;

import android.content.Context;

public class SizeUtils {

    public static int dp2px(Context context, float dp) {

        if (context == null) {
            return 0;
        }

        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale);
    }
}
