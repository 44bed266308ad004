package com.taobao.android.searchbaseframe.util;

/** Text helpers of the search frame. */
public class StringUtil {

    /** The text, or "" for null. */
    public static String safeString(String text) {
        return text == null ? "" : text;
    }
}
