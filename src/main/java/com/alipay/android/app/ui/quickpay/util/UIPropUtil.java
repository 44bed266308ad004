/*
 * Static helpers that parse color strings, read screen and visible-window sizes, and turn size
 * strings into pixels, either as a percentage of a base or as dp scaled by screen density.
 */
package com.alipay.android.app.ui.quickpay.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;

/**
 * 元素样式取值，窗口尺寸
 */
public class UIPropUtil {

    /**
     * 颜色值如 #ff6600、#80ff6600，不合法时抛出IllegalArgumentException
     */
    public static int getColorByValue(String value) {
        // Trimming allows input like " #ff6600 ", and a null value throws NullPointerException
        // here.
        return Color.parseColor(value.trim());
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 窗口可用的高度（去掉状态栏），取不到时为屏幕高度
     */
    public static int getRealCurrentHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // A zero or negative visible height falls back to the display height.
        return frame.height() > 0 ? frame.height() : getScreenHeight(activity);
    }

    public static int getCurrentWinWidth(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.width() > 0 ? frame.width() : getScreenWidth(activity);
    }

    /**
     * "80%"为base的80%，否则为dp数
     */
    public static int getHeightByPersent(String value, Activity activity, int base) {
        return getSize(value, activity, base);
    }

    public static int getWidthByPersent(String value, Activity activity, int base) {
        return getSize(value, activity, base);
    }

    private static int getSize(String value, Activity activity, int base) {
        if (TextUtils.isEmpty(value)) {
            return base;
        }
        String v = value.trim();
        try {
            if (v.endsWith("%")) {
                // With base 1000, "80%" gives 800. A lone "%" parses an empty string and falls to
                // the catch, which returns base.
                return (int) (base * Float.parseFloat(v.substring(0, v.length() - 1)) / 100);
            }
            // Plain numbers are dp: "12" on a density-2.0 screen gives 24 pixels, truncated toward
            // zero.
            return (int) (Float.parseFloat(v) * activity.getResources().getDisplayMetrics().density);
        } catch (NumberFormatException e) {
            // Unparsable text such as "abc" yields base, as does an empty or null value above.
            return base;
        }
    }
}
