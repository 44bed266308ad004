/*
 * Turns strings into colors, ints and image sizes without throwing. Empty input or a parse failure
 * gives the caller's default, or null for sizes. parseImageDimenFromUrl reuses parseInt for each
 * number it finds.
 */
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
            // Trimming first lets " #FF5000 " parse. Color.parseColor throws
            // IllegalArgumentException on an unknown name or a bad length, which is caught below.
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
            // Overflow also lands here, so "99999999999" gives the default.
            return defaultValue;
        }
    }

    /** 图片地址里的尺寸（如 ..._750x200.jpg 或 ...-750-200.png），{宽, 高}；没有时为空 */
    public static int[] parseImageDimenFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d+)[x-](\\d+)\\.(?:jpg|jpeg|png|gif|webp)").matcher(url);
        int[] dimen = null;
        // Each match overwrites the last, so the final size wins: for a_100x50.jpg_750x200.jpg the
        // result is {750, 200}. The extension match is case-sensitive, so ".JPG" finds nothing and
        // the result is null.
        while (m.find()) {
            dimen = new int[]{parseInt(m.group(1), 0), parseInt(m.group(2), 0)};
        }
        return dimen;
    }
}
