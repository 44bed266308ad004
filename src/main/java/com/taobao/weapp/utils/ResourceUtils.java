/*
 * Resolves colors from strings, and resource ids from names in the current application's package,
 * using the application held by WeAppConfig.
 */
package com.taobao.weapp.utils;

import android.graphics.Color;
import android.text.TextUtils;

import com.taobao.weapp.WeAppConfig;

public class ResourceUtils {
    public static int getColor(String color, int defaultColor) {
        if (!TextUtils.isEmpty(color)) {
            try {
                // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB". An unparsable
                // string leaves defaultColor.
                defaultColor = Color.parseColor(color);
            } catch (Exception e) {
            }
        }
        return defaultColor;
    }

    public static int getColor(String color) {
        // Integer.MIN_VALUE is returned for an empty or unparsable color.
        return getColor(color, Integer.MIN_VALUE);
    }

    public static String getCurrentPackageName() {
        return WeAppConfig.getCurrentApplication().getPackageName();
    }

    public static int getResourceIdByName(String resourceType, String name) {
        return WeAppConfig.getCurrentApplication().getResources().getIdentifier(name, resourceType, getCurrentPackageName());
    }
}
