/*
 * Computes local-midnight boundaries, for today or for a given instant, in milliseconds or
 * seconds. Every day-boundary method goes through getGivenDay0ClockInMillis, which uses the
 * default Calendar time zone. The class also has helpers that read the timestamp out of a message
 * id, pick a random delay and format a duration.
 */
package com.alibaba.wxlib.util;

import java.util.Calendar;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * 时间工具
 */
public class TimeUtils {

    private static final Random sRandom = new Random();

    public static long getCurDay0ClockInMillis() {
        return getGivenDay0ClockInMillis(System.currentTimeMillis());
    }

    public static long getCurDay24ClockInMillis() {
        // The end of the day is the start plus exactly one day of milliseconds, so it equals the
        // next day's 0 o'clock.
        return getCurDay0ClockInMillis() + TimeUnit.DAYS.toMillis(1);
    }

    public static long getCurDay0ClockInSec() {
        return getCurDay0ClockInMillis() / 1000;
    }

    public static long getCurDay24ClockInSec() {
        return getCurDay24ClockInMillis() / 1000;
    }

    /**
     * Clears hour, minute, second and millisecond on a default-zone Calendar, so the result is
     * local midnight of the day that contains timeInMillis.
     */
    private static long getGivenDay0ClockInMillis(long timeInMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static long getGivenDay0ClockInSec(long timeInMillis) {
        return getGivenDay0ClockInMillis(timeInMillis) / 1000;
    }

    public static long getGivenDay24ClockInSec(long timeInMillis) {
        return (getGivenDay0ClockInMillis(timeInMillis) + TimeUnit.DAYS.toMillis(1)) / 1000;
    }

    /**
     * 消息id的高32位为发送时间（秒）
     */
    public static long getMsgTimeFromMsgId(long msgId) {
        // The unsigned shift keeps the top 32 bits as a non-negative value; for example
        // 0x0000000100000005 gives 1.
        return msgId >>> 32;
    }

    /**
     * 0 到 hours 小时之间的随机毫秒数
     */
    public static long getRandomMilliSecsDuringHour(int hours) {
        // nextDouble lies in [0, 1), so the result runs from 0 up to just under hours * 3600000
        // ms; hours of 0 always gives 0.
        return (long) (sRandom.nextDouble() * TimeUnit.HOURS.toMillis(hours));
    }

    /**
     * 时长格式化为 mm:ss，超过一小时为 h:mm:ss
     */
    public static String strToFormatTime(long duration, TimeUnit unit) {
        long totalSec = unit.toSeconds(duration);
        // Sub-second parts were dropped by toSeconds; for example 3725 seconds gives h=1, m=2, s=5
        // and prints "1:02:05", while 125 seconds prints "02:05".
        long h = totalSec / 3600;
        long m = totalSec % 3600 / 60;
        long s = totalSec % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }
}
