/*
 * Checks and parses numeric strings, returning a default instead of throwing when the input is
 * null or malformed.
 */
package com.alibaba.taffy.core.util.lang;

/**
 * 数字转换工具，无法转换时返回默认值
 */
public class NumberUtil {

    /**
     * 是否为整数串（可带负号），如 "123"、"-5"
     */
    public static boolean isNumber(String str) {
        if (str == null || str.length() == 0) {
            return false;
        }
        // A leading '-' is skipped. A lone "-" then fails because no digits remain.
        int start = str.charAt(0) == '-' ? 1 : 0;
        if (start == str.length()) {
            return false;
        }
        for (int i = start; i < str.length(); i++) {
            // Any Unicode digit passes and the length is unbounded, so a true result does not
            // promise that toInt fits the value: "99999999999" falls back to the default. Note
            // that "+5" and padded text are rejected here, while toInt trims.
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static int toInt(String str) {
        return toInt(str, 0);
    }

    public static int toInt(String str, int defaultValue) {
        if (str == null) {
            return defaultValue;
        }
        try {
            // Whitespace is trimmed first, so " 42 " gives 42. Input such as "4.2" or an
            // out-of-range value gives defaultValue.
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static double toDouble(String str) {
        return toDouble(str, 0d);
    }

    public static double toDouble(String str, double defaultValue) {
        if (str == null) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(str.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
