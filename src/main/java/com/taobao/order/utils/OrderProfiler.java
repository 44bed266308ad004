package com.taobao.order.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.tao.purchase.inject.ExternalInject;
import com.taobao.tao.util.TaoHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Logging, click, exposure, timing and warning reports of the order pages. The host joins its
 * trackers (the providers of com.taobao.order.provider) into the static fields below; a report
 * whose tracker is not joined is only logged.
 */
public class OrderProfiler {

    private static final String TAG = "OrderProfiler";
    /** The image business id of the order pages (the one their image strategy is named with). */
    private static final int IMAGE_BIZ_ID = 20;

    /** Writes the order pages' log lines. */
    public interface Logger {
        void log(String tag, String msg);
    }

    /** Counts clicks and exposures, and the page that is shown. */
    public interface ClickTracker {
        void enterPage(Activity activity, String pageName);

        void click(String... args);

        void exposure(String... args);
    }

    /** Reports how long a point of a module took. */
    public interface TimeTracker {
        void commit(String module, String from, String point, long millis);
    }

    /** Reports a failure of a page. */
    public interface WarnTracker {
        void warn(String from, String code, String msg);
    }

    @ExternalInject
    public static Logger sLogger;
    @ExternalInject
    public static ClickTracker sClickTracker;
    @ExternalInject
    public static TimeTracker sTimeTracker;
    @ExternalInject
    public static WarnTracker sWarnTracker;

    private static final Map<String, Long> sBegins = new HashMap<String, Long>();

    public static void e(String tag, String... msgs) {
        StringBuilder sb = new StringBuilder();
        if (msgs != null) {
            for (String msg : msgs) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(msg);
            }
        }
        if (sLogger != null) {
            sLogger.log(tag, sb.toString());
        } else {
            Log.e(tag == null ? TAG : tag, sb.toString());
        }
    }

    public static void enterPage(Activity activity, String pageName) {
        if (sClickTracker != null) {
            sClickTracker.enterPage(activity, pageName);
        }
    }

    public static void onClick(String... args) {
        e(TAG, "onClick", TextUtils.join(",", args));
        if (sClickTracker != null) {
            sClickTracker.click(args);
        }
    }

    public static void onExposure(String... args) {
        if (sClickTracker != null) {
            sClickTracker.exposure(args);
        }
    }

    public static void onExposureArg(String arg) {
        onExposure(new String[]{arg});
    }

    public static void onWarn(String from, String code, String msg) {
        e(TAG, "onWarn", from, code, msg);
        if (sWarnTracker != null) {
            sWarnTracker.warn(from, code, msg);
        }
    }

    /** Starts the timer of a point; commitEnd of the same point reports the time between. */
    public static void commitBegin(String module, String from, String point) {
        synchronized (sBegins) {
            sBegins.put(module + "/" + from + "/" + point, System.currentTimeMillis());
        }
    }

    public static void commitEnd(String module, String from, String point) {
        Long begin;
        synchronized (sBegins) {
            begin = sBegins.remove(module + "/" + from + "/" + point);
        }
        // An end without a begin reports nothing.
        if (begin != null && sTimeTracker != null) {
            sTimeTracker.commit(module, from, point, System.currentTimeMillis() - begin);
        }
    }

    public static String getTtid(Context context) {
        return TaoHelper.getTTID();
    }

    public static String getAppName(Context context) {
        return context == null ? null : context.getPackageName();
    }

    public static String getAppVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? null : info.versionName;
    }

    /** The image business id of the order pages' pictures. */
    public static int getPackageId(Context context) {
        return IMAGE_BIZ_ID;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
