package com.taobao.android.interactive.utils;

/**
 * Text checks of the short video pages.
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
