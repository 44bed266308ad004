/*
 * Stand-in for the maker's Dinamic template SDK (com.taobao.android.dinamic.property): sizes of
 * templates in pixels. "np" is a density independent point (dp); "ap", and a number without a
 * unit, is a point of a 375 point wide screen scaled to the real screen width.
 */
package com.taobao.android.dinamic.property;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenTool {

    private static final float STANDARD_WIDTH = 375f;

    public static int getPx(Context context, Object value, int defaultValue) {
        if (context == null || value == null) {
            return defaultValue;
        }
        String s = value.toString().trim().toLowerCase();
        if (s.length() == 0) {
            return defaultValue;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        try {
            if (s.endsWith("np")) {
                return Math.round(Float.parseFloat(s.substring(0, s.length() - 2)) * dm.density);
            }
            if (s.endsWith("ap")) {
                s = s.substring(0, s.length() - 2);
            }
            int screenWidth = Math.min(dm.widthPixels, dm.heightPixels);
            return Math.round(Float.parseFloat(s) * screenWidth / STANDARD_WIDTH);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int dip2px(Context context, float dpValue) {
        return Math.round(dpValue * context.getResources().getDisplayMetrics().density);
    }
}
