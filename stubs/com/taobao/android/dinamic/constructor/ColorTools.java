/*
 * Stand-in for the maker's Dinamic template SDK (com.taobao.android.dinamic): its colour helper,
 * which reads a template's colour text. Called members only.
 */
package com.taobao.android.dinamic.constructor;

import android.graphics.Color;
import android.text.TextUtils;

public class ColorTools {

    /** The colour that the text names ("#rrggbb", "#aarrggbb" or a colour name), else the default. */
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
}
