/*
 * Parses optional color and integer strings, returning the caller's default for null, empty or
 * unparsable input and logging the failure through LogUtil.
 */
package com.cyrarex.feimagesearch.adapter;

import android.graphics.Color;

public class ParseUtil {

    public static int parseColor(String timeStr, int defaultColor) {
        try {
            // Null and empty input return the default without logging; only strings that fail to
            // parse reach the error log.
            if(timeStr == null || timeStr.length() == 0){
                return defaultColor;
            }
            // Accepts the formats Color.parseColor supports, such as "#RRGGBB"; other text throws
            // and falls to the catch.
            return Color.parseColor(timeStr);
        } catch (Exception e) {
            LogUtil.e("ParseUtil","error while parsing " + timeStr);
        }
        return defaultColor;
    }

    public static int parseInt(String timeStr, int defaultValue) {
        try {
            if(timeStr == null || timeStr.length() == 0){
                return defaultValue;
            }
            // Example: "42" gives 42, while "4.2" or "abc" throw NumberFormatException and the
            // default is returned.
            return Integer.parseInt(timeStr);
        } catch (Exception e) {
            LogUtil.e("ParseUtil","error while parsing " + timeStr);
        }
        return defaultValue;
    }

}
