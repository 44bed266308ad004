package com.taobao.android.shop.util;

import android.text.TextUtils;

/**
 * Text helpers of the shop pages.
 */
public class ShopTextUtils {

    /** first, the separator and second ("shopId", "42", "=" gives "shopId=42"); an empty side gives the other */
    public static String join(String first, String second, String separator) {
        if (TextUtils.isEmpty(first)) {
            return second;
        }
        if (TextUtils.isEmpty(second)) {
            return first;
        }
        return first + separator + second;
    }

    /** the same as join */
    public static String concat(String first, String second, String separator) {
        return join(first, second, separator);
    }
}
