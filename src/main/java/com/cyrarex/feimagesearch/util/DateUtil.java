package com.cyrarex.feimagesearch.util;

import java.util.Calendar;

public class DateUtil {

    /** the hour of the day now, 0 to 23 */
    public static int getCurrentHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }
}
