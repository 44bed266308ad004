/*
 * Formats a millisecond timestamp as 24-hour hours and minutes in the default time zone.
 */
package com.taobao.qui.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class QuStringFormater {

    /** 时:分，如 09:05 */
    public static String formatHM(long timeInMillis) {
        // Built per call, since a SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(timeInMillis));
    }
}
