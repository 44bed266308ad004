// Stand-in for the analytics SDK's string helpers (com.alibaba.analytics.utils.StringUtils): blank and
// empty checks, and a string's hash (0 for null).
package com.alibaba.analytics.utils;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static int hashCode(String s) {
        return s == null ? 0 : s.hashCode();
    }
}
