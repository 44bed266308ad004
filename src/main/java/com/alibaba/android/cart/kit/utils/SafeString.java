/*
 * Helpers for strings that may be null. get turns null into an empty string. isAllBlank counts
 * null, empty, and text made only of spaces, ideographic spaces or tabs as blank.
 */
package com.alibaba.android.cart.kit.utils;

/**
 * 不为空的字符串
 */
public class SafeString {

    /** 为空时是""，否则是它的文字 */
    public static String get(Object value) {
        return value == null ? "" : value.toString();
    }

    /** 为空，或只由空格、全角空格、制表符组成 */
    public static boolean isAllBlank(String str) {
        if (str != null) {
            for (int i = 0; i < str.length(); i++) {
                char c = str.charAt(i);
                // Newlines count as content here, so "\n" is not blank.
                if (c != ' ' && c != '\u3000' && c != '\t') {
                    return false;
                }
            }
        }
        return true;
    }
}
