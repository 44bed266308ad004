/*
 * Decides whether a moment falls inside a fence lifecycle string made of three ';'-separated
 * parts: time-of-day ranges, date ranges and weekdays. Each part is either '*' or a ','-separated
 * list. checkLifeCycleDataDO first parses the string with initData into three static arrays, then
 * requires checkTime, checkDate and checkWeek all to pass. Each check treats a null array as no
 * restriction. Because the parsed arrays are static, parsing and checking must happen together
 * inside one checkLifeCycleDataDO call.
 */
package com.taobao.geofence.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 围栏原始生命周期判断
 */
public class LifeCycleUtils {

    /**
     * Null means the part was '*' or the lifecycle string was missing or malformed; either way,
     * the matching check accepts any value.
     */
    private static String[] timeList = null;

    private static String[] dateList = null;

    private static String[] weekList = null;

    /**
     * 生命周期判断
     * 
     * @param strLifeCycle
     * @param currentTime
     * @return
     */
    public static boolean checkLifeCycleDataDO(String strLifeCycle, long currentTime) {

        // 初始化生命周期数据
        initData(strLifeCycle);

        // 判断是否在时间内
        if (checkTime(currentTime)) {
            if (checkDate(currentTime)) {
                if (checkWeek(currentTime)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 初始化生命周期数据
     */
    private static void initData(String strLifeCycle) {

        // Resetting first keeps a previous call's lists from carrying over into this one.
        timeList = null;
        dateList = null;
        weekList = null;

        if (!TextUtils.isEmpty(strLifeCycle)) {
            String[] mSplitList = strLifeCycle.split(";");
            // A string that does not split into exactly three parts leaves every list null, so the
            // fence counts as always active. split also drops trailing empty parts, so "*;*;"
            // yields only two parts and falls into this case.
            if (mSplitList != null && mSplitList.length == 3) {

                // 初始化时间列表
                if (mSplitList[0].equals("*")) {
                    timeList = null;
                } else {
                    timeList = mSplitList[0].split(",");
                }
                // 初始化日期列表
                if (mSplitList[1].equals("*")) {
                    dateList = null;
                } else {
                    dateList = mSplitList[1].split(",");
                }
                // 初始化星期列表
                if (mSplitList[2].equals("*")) {
                    weekList = null;
                } else {
                    weekList = mSplitList[2].split(",");
                }
            }

        }
    }

    /**
     * 是否在当前时间内
     * 
     * @param currentTime
     * @return
     */
    private static boolean checkTime(long currentTime) {

        if (timeList == null) {
            return true;
        } else {

            String currentTimeStr = convertTime(currentTime);

            for (int i = 0; i < timeList.length; i++) {
                // Each range is "HH:mm-HH:mm", compared as text with both ends inclusive. Text
                // comparison orders correctly only for zero-padded values. For example,
                // "09:00-18:00" matches both 09:00 and 18:00. A range whose start comes after its
                // end, such as one spanning midnight, matches nothing.
                String[] timeBorder = timeList[i].split("-");
                if (timeBorder != null && timeBorder.length == 2 && currentTimeStr.compareTo(timeBorder[0]) >= 0
                        && currentTimeStr.compareTo(timeBorder[1]) <= 0) {
                    return true;
                }
            }
        }

        return false;

    }

    /**
     * 是否在当前日期
     * 
     * @param currentTime
     * @return
     */
    private static boolean checkDate(long currentTime) {
        if (dateList == null) {
            return true;
        } else {

            String currentDateStr = convertDate(currentTime);

            for (int i = 0; i < dateList.length; i++) {
                // Dates use the same inclusive text comparison against a yyyyMMdd string, so both
                // ends must be eight-digit dates in that form.
                String[] dateBorder = dateList[i].split("-");
                if (dateBorder != null && dateBorder.length == 2 && currentDateStr.compareTo(dateBorder[0]) >= 0
                        && currentDateStr.compareTo(dateBorder[1]) <= 0) {
                    return true;
                }
            }
        }

        return false;

    }

    /**
     * 是否在当前周
     * 
     * @param currentTime
     * @return
     */
    private static boolean checkWeek(long currentTime) {

        if (weekList == null) {
            return true;
        } else {
            String currentDateStr = convertWeek(currentTime);

            for (int i = 0; i < weekList.length; i++) {

                // Weekday entries must equal Calendar.DAY_OF_WEEK as text, where Sunday is "1" and
                // Saturday is "7". So "1,7" limits the fence to weekends.
                if (currentDateStr.equals(weekList[i])) {
                    return true;
                }

            }
        }

        return false;

    }

    /**
     * 从时间戳获取当前的时间
     * 
     * @param millis
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    private static String convertTime(long millis) {
        SimpleDateFormat df = new SimpleDateFormat("HH:mm");//设置日期格式 
        return df.format(new Date(millis)).toString();

    }

    /**
     * 从时间戳获取当前的日期
     * 
     * @param millis
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    private static String convertDate(long millis) {

        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");//设置日期格式 
        return df.format(new Date(millis)).toString();

    }

    /**
     * 从时间戳获取当前的星期
     * 
     * @param millis
     * @return
     */
    public static String convertWeek(long millis) {
        // Calendar.getInstance uses the default time zone, as do the formatters above, so all
        // three checks read the device's local time.
        Calendar cal = Calendar.getInstance();
        Date date = new Date(millis);
        cal.setTime(date);
        return String.valueOf(cal.get(Calendar.DAY_OF_WEEK));
    }
}
