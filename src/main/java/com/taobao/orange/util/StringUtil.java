/*
 * Null-tolerant string checks, and a number parse that gives 0 instead of throwing.
 */
package com.taobao.orange.util;

public class StringUtil {

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /** 0 for a blank or non-numeric text. */
    public static long parseLong(String str) {
        if (isBlank(str)) {
            return 0;
        }
        try {
            // Trimmed first, so " 42 " parses to 42; values outside the long range also give 0.
            return Long.parseLong(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
