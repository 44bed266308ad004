package com.taobao.android.weexdownloader.downloader.utils;

public class StringUtil {

    /** null, empty or only whitespace */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }
}
