package com.taobao.android.searchbaseframe.util;

/**
 * Lenient number parsing of server values: a missing or malformed value gives the fallback.
 */
public class ParseUtil {

    public static int parseInt(String value, int fallback) {
        if (value == null) {
            return fallback;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
