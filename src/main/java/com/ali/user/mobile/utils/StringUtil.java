/*
 * Null-safe helpers: null and "" both count as empty, and two nulls count as equal.
 */
package com.ali.user.mobile.utils;

public class StringUtil {
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
