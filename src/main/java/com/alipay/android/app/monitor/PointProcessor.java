/*
 * Formats the current time with a pattern the caller supplies.
 */
package com.alipay.android.app.monitor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志按日期分目录，目录名为当天日期
 */
class PointProcessor {

    static String getTime(String pattern) {
        // Locale.US keeps the output the same on every device locale; for example, the pattern
        // yyyyMMdd gives an eight-digit string.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }
}
