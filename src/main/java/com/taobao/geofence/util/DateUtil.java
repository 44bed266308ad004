package com.taobao.geofence.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of the fence behavior records, as yyyy-MM-dd days.
 */
public class DateUtil {

    public static String formatYMDDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(millis));
    }

    /** Whole days from the first day to the second, as text; the days are yyyy-MM-dd. */
    public static String daysBetween(String from, String to) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            long diff = format.parse(to).getTime() - format.parse(from).getTime();
            return String.valueOf(Math.round(diff / (24 * 3600 * 1000.0)));
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a yyyy-MM-dd day: " + from + " / " + to, e);
        }
    }
}
