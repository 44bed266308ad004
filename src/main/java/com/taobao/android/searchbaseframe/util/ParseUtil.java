package com.taobao.android.searchbaseframe.util;

import android.graphics.Color;

/**
 * Lenient parsing of server values: a missing or malformed value gives the fallback.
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

    public static long parseLong(String value, long fallback) {
        if (value == null) {
            return fallback;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** A colour such as "#FF5000", or the fallback. */
    public static int parseColor(String value, int fallback) {
        if (value == null || value.isEmpty()) {
            return fallback;
        }
        try {
            return Color.parseColor(value.trim());
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    /** The colour with its alpha replaced (0 to 255). */
    public static int changeAlpha(int alpha, int color) {
        return (color & 0x00FFFFFF) | ((alpha & 0xFF) << 24);
    }
}
