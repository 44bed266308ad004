package com.taobao.android.interactive.utils;

/**
 * Text checks and numbers of the short video pages.
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** the number that the text gives, or 0 for no number */
    public static long toLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0L;
        }
    }
}
