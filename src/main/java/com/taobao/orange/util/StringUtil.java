package com.taobao.orange.util;

public class StringUtil {

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * Versions are numbers in text; a missing or bad one counts as 0.
     */
    public static long parseLong(String s) {
        if (isBlank(s)) {
            return 0;
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
