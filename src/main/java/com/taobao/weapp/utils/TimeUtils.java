/*
 * Formats timestamps as short Chinese labels relative to a reference time. The reference is
 * serverTime when it is non-zero, and the device clock otherwise. formateNear describes a future
 * time as the days and hours, or hours and minutes, still to go. formatTime and formatTime2
 * describe a past time as just now, minutes ago, today or yesterday, or a date. The padding
 * helpers reuse static StringBuffers and clear them on each call.
 */
package com.taobao.weapp.utils;

import java.util.Calendar;

public class TimeUtils {
    /**
     * Lengths in milliseconds: 86,400,000 per day, 3,600,000 per hour and 60,000 per minute.
     */
    public static final long ONE_DAY = 86400000;
    public static final long ONE_HOUR = 3600000;
    public static final long ONE_MINUS = 60000;
    private static StringBuffer sBuffer = new StringBuffer(16);
    private static StringBuffer sBuffer2 = new StringBuffer(16);

    public static String formateNear(long time, long serverTime) {
        if (time <= 0) {
            return "";
        }
        String result;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        Calendar calendarNow = Calendar.getInstance();
        if (serverTime != 0) {
            calendarNow.setTimeInMillis(serverTime);
        }
        long day;
        long hour;
        // Positive when time is ahead of the reference. Example: 26.5 hours ahead gives day 1 and
        // hour 2, so "1天2小时". 90 minutes ahead takes the else branch, where day holds the minutes,
        // giving "1小时30分钟".
        long interv = calendar.getTimeInMillis() - calendarNow.getTimeInMillis();
        if (interv >= ONE_DAY) {
            day = (long) ((int) (interv / ONE_DAY));
            hour = (long) ((int) ((interv - (((long) ((int) day)) * ONE_DAY)) / ONE_HOUR));
            result = hour == 0 ? day + "天" : day + "天" + hour + "小时";
        } else {
            hour = (long) ((int) (interv / ONE_HOUR));
            day = (long) ((int) ((interv - (((long) ((int) hour)) * ONE_HOUR)) / ONE_MINUS));
            // Under a minute ahead, both parts are zero and the label is empty. Whole hours drop
            // the minutes, and under an hour drops the hours, as in "45分钟".
            result = (hour == 0 && day == 0) ? "" : hour == 0 ? day + "分钟" : day == 0 ? hour + "小时" : hour + "小时" + day + "分钟";
        }
        return result;
    }

    public static String formatTime2(long time, long serverTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        Calendar calendarNow = Calendar.getInstance();
        if (serverTime != 0) {
            calendarNow.setTimeInMillis(serverTime);
        }
        long distance = calendarNow.getTimeInMillis() - calendar.getTimeInMillis();
        // Anything less than a minute old, including a future time, gives "刚刚".
        if (distance < ONE_MINUS) {
            return "刚刚";
        }
        // Past the check above, distance is at least a minute. So this branch covers an hour or
        // more, and the else branch gives whole minutes: 150,000 ms is "2分钟前".
        if (distance < ONE_MINUS || distance >= ONE_HOUR) {
            // Calendar fields 1, 2, 5, 11 and 12 are YEAR, MONTH (zero-based, hence month + 1),
            // DAY_OF_MONTH, HOUR_OF_DAY and MINUTE.
            int month = calendar.get(2);
            int monthNow = calendarNow.get(2);
            int day = calendar.get(5);
            int dayNow = calendarNow.get(5);
            if (calendar.get(1) == calendarNow.get(1) && month == monthNow) {
                if (day == dayNow) {
                    return convertHourAndMinus2("今天 ", (long) calendar.get(11), (long) calendar.get(12));
                }
                // Yesterday is recognised only within the same month. On the first of a month, a
                // time from the previous day falls through to the date form.
                if (day == dayNow - 1) {
                    return convertHourAndMinus2("昨天 ", (long) calendar.get(11), (long) calendar.get(12));
                }
            }
            // Example: the fifth of March at 9:07 gives "3月5日 09:07".
            return convertHourAndMinus2((month + 1) + "月" + day + "日 ", (long) calendar.get(11), (long) calendar.get(12));
        } else {
            return (distance / ONE_MINUS) + "分钟前";
        }
    }

    public static String formatTime(long time, long serverTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        Calendar calendarNow = Calendar.getInstance();
        if (serverTime != 0) {
            calendarNow.setTimeInMillis(serverTime);
        }
        long distance = calendarNow.getTimeInMillis() - calendar.getTimeInMillis();
        if (distance < ONE_MINUS) {
            return "刚刚";
        }
        if (distance < ONE_MINUS || distance >= ONE_HOUR) {
            int year = calendar.get(1);
            int yearNow = calendarNow.get(1);
            int month = calendar.get(2);
            int monthNow = calendarNow.get(2);
            int day = calendar.get(5);
            int dayNow = calendarNow.get(5);
            if (calendar.get(1) == calendarNow.get(1) && month == monthNow) {
                if (day == dayNow) {
                    return convertHourAndMinus("今天 ", (long) calendar.get(11), (long) calendar.get(12));
                }
                if (day == dayNow - 1) {
                    // Unlike formatTime2, this shows yesterday without a clock time. Older times
                    // become a zero-padded month and day, with the year added only when it
                    // differs.
                    return "昨天";
                }
            }
            if (year == yearNow) {
                return formatMonthAndDay(0, month + 1, day);
            }
            return formatMonthAndDay(year, month + 1, day);
        }
        return (distance / ONE_MINUS) + "分钟前";
    }

    private static String formatMonthAndDay(int year, int month, int day) {
        sBuffer.delete(0, sBuffer.length());
        // A year of 0 means the year is left out.
        if (year != 0) {
            sBuffer.append(year).append("-");
        }
        if (month < 10) {
            sBuffer.append("0").append(month);
        } else {
            sBuffer.append(month);
        }
        sBuffer.append("-");
        if (day < 10) {
            sBuffer.append("0").append(day);
        } else {
            sBuffer.append(day);
        }
        return sBuffer.toString();
    }

    private static String convertHourAndMinus(String day, long hour, long minus) {
        sBuffer.delete(0, sBuffer.length());
        sBuffer.append(day);
        // Pads each part to two digits, so hour 9 and minute 5 give "09:05".
        if (hour < 10) {
            sBuffer.append('0');
        }
        sBuffer.append(hour);
        sBuffer.append(':');
        if (minus < 10) {
            sBuffer.append('0');
        }
        sBuffer.append(minus);
        return sBuffer.toString();
    }

    private static String convertHourAndMinus2(String day, long hour, long minus) {
        sBuffer2.delete(0, sBuffer2.length());
        sBuffer2.append(day);
        if (hour < 10) {
            sBuffer2.append('0');
        }
        sBuffer2.append(hour);
        sBuffer2.append(':');
        if (minus < 10) {
            sBuffer2.append('0');
        }
        sBuffer2.append(minus);
        return sBuffer2.toString();
    }
}
