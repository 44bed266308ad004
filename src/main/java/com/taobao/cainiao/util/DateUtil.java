package com.taobao.cainiao.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the logistics timeline shows them beside the time of day.
 */
public final class DateUtil {

    private DateUtil() {
    }

    /** month and day, e.g. "03-15" */
    public static String formatDate(Date date) {
        return new SimpleDateFormat("MM-dd", Locale.getDefault()).format(date);
    }
}
