/*
 * Static helpers for Android UI code: drawable lookup by name, dp/px conversion, "HH:mm" time
 * formatting, a per-id click debounce and a page name taken from an activity's class. The
 * formatter and the click-time cache are static and shared by all callers.
 */
package com.alibaba.mobileim.flexgrid.inflater.util;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.LruCache;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FlexCustomUtil {
    private static final String HOUR_FORMAT = "HH:mm";
    private static SimpleDateFormat hourDfNew;
    /**
     * Keeps the last accepted click time for at most 20 ids; an evicted id is treated as never
     * clicked.
     */
    private static LruCache<Integer, Long> laskClickTimeMap = new LruCache<Integer, Long>(20);

    static {
        initDateFormat();
    }

    private static void initDateFormat() {
        try {
            hourDfNew = new SimpleDateFormat(HOUR_FORMAT, Locale.getDefault());
        } catch (Exception e) {
            // Falls back to the default pattern if creating the locale-specific formatter throws.
            hourDfNew = new SimpleDateFormat();
        }
    }

    public static int getDrawableIdByName(Context context, String name) {
        // getIdentifier returns 0 when no drawable of that name exists.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * 判断是否在700ms内快速点击
     */
    public static boolean isClickable700ms(Integer clickId) {
        Long lastClickTime = laskClickTimeMap.get(clickId);
        if (lastClickTime == null) {
            laskClickTimeMap.put(clickId, SystemClock.elapsedRealtime());
            return true;
        }
        // Rejected clicks do not update the stored time: accepted at 1000, tried at 1500 is
        // rejected, and tried at 1800 is accepted because 800 ms have passed since 1000.
        if ((SystemClock.elapsedRealtime() - lastClickTime) < 700) {
            return false;
        }
        laskClickTimeMap.put(clickId, SystemClock.elapsedRealtime());
        return true;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        if (context == null) {
            return 0;
        }

        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel, e.g. 10 dp at
        // density 2.75 gives 27.5 + 0.5, which is 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / (context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    public static String getHourMinFormatTime(long time) {
        // Zero or negative times give an empty string.
        return time > 0 ? hourDfNew.format(new Date(time)) : "";
    }

    public static String getActivityPageName(Activity activity) {
        String pageName = null;
        if (activity != null) {
            pageName = activity.getClass().getSimpleName();
            if (pageName != null && pageName.toLowerCase().endsWith("activity")) {
                // 8 is the length of "activity"; the match ignores case, so "MainActivity" becomes
                // "Main".
                pageName = pageName.substring(0, pageName.length() - 8);
            }
        }
        return pageName;
    }
}
