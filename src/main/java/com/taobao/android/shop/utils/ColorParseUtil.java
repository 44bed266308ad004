package com.taobao.android.shop.utils;

/**
 * The shop's colour parsing, under the name that the navigator model calls: see
 * ShopViewUtils.parseColor.
 */
public class ColorParseUtil {

    public static int parseColor(String colorValue, int defaultColor) {
        return ShopViewUtils.parseColor(colorValue, defaultColor);
    }
}
