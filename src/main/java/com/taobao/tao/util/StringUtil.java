package com.taobao.tao.util;

/**
 * String helpers of the app.
 */
public class StringUtil {

    /**
     * True for null and for the empty string.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
