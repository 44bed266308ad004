package com.taobao.taolive.uikit.utils;

import java.util.Locale;

/**
 * Counts as the live cards show them: as they are below ten thousand, in 万 (ten thousands) below
 * a hundred million, in 亿 above, with one decimal that is dropped when it is 0.
 */
public class NumberUtils {

    public static String formatOverTenMillionNumber(long number) {
        if (number < 10000L) {
            return String.valueOf(number);
        }
        if (number < 100000000L) {
            return oneDecimal(number / 10000.0) + "万";
        }
        return oneDecimal(number / 100000000.0) + "亿";
    }

    private static String oneDecimal(double value) {
        String text = String.format(Locale.US, "%.1f", Math.floor(value * 10) / 10);
        return text.endsWith(".0") ? text.substring(0, text.length() - 2) : text;
    }
}
