/*
 * Formats with String.format, then turns every comma into a dot, so "1,50" becomes "1.50". A null
 * template yields "".
 */
package com.taobao.android.purchase.ext.utils;

public class StringFormatUtils {

    public static String formatString(String str, Object... args) {
        if (str != null) {
            str = String.format(str, args);
            if (str != null) {
                return str.replaceAll(",", ".");
            }
        }
        return "";
    }
}
