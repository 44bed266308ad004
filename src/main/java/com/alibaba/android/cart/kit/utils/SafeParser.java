package com.alibaba.android.cart.kit.utils;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * 不抛异常的解析：解析失败时用给定的默认值
 */
public class SafeParser {

    /** "#RRGGBB"、"#AARRGGBB"或颜色名 */
    public static int parseColor(String color, int defaultColor) {
        if (TextUtils.isEmpty(color)) {
            return defaultColor;
        }
        try {
            return Color.parseColor(color.trim());
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    public static int parseInt(String number, int defaultValue) {
        if (TextUtils.isEmpty(number)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(number.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
