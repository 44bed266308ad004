/*
 * Holds small static helpers: a settable application context, Context unwrapping to find an
 * Application or Activity, a path-depth counter, time formatting, and fixed version strings read
 * from native code. The config getters and setters delegate to AsyncSharedPreferences, and the
 * overloads without a file name use one default file.
 */
package org.chromium.base.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.chromium.base.ContextUtils;
import org.chromium.base.annotations.CalledByNativeUnchecked;

/**
 * 一些杂项的工具函数入口，部分函数供 C/C++ 侧调用。
 */
public class MiscUtil {
    /**
     * File used by every config overload that takes no sp_name.
     */
    private static final String PREF_NAME = "u4sdk";

    /**
     * Also read by AsyncSharedPreferences through getContext, so it decides where the cached
     * preferences are loaded and written.
     */
    private static Context sAppContext = null;

    /**
     * 设置 MiscUtil 使用的 Application Context。
     */
    public static void setContext(Context context) {
        // Only the application context is kept. A null context, or one with no application
        // context, leaves any earlier value in place.
        if (context != null && context.getApplicationContext() != null) {
            sAppContext = context.getApplicationContext();
        }
    }

    /**
     * 获取 Context。如果未通过 setContext 设置，则使用 ContextUtils 的 Application Context。
     */
    public static Context getContext() {
        if (sAppContext != null) {
            return sAppContext;
        }

        return ContextUtils.getApplicationContext();
    }

    /**
     * 获取 Application 对象：沿 getBaseContext() / getApplicationContext() 不断查找，直到拿到 Application 对象为止。
     */
    public static Application applicationFromContext(Context context) {
        // Order matters: Application is itself a ContextWrapper, so it must be tested before
        // unwrapping. A base context that is not a wrapper moves on to its application context.
        for (Context cxt = context; cxt != null;) {
            if (cxt instanceof Application) {
                return (Application) cxt;
            } else if (cxt instanceof ContextWrapper) {
                cxt = ((ContextWrapper) cxt).getBaseContext();
            } else {
                cxt = cxt.getApplicationContext();
            }
        }
        return null;
    }

    /**
     * 获取 Activity 对象：沿 ContextWrapper 的 getBaseContext() 不断查找，直到拿到 Activity 对象为止，找不到则返回 null。
     */
    public static Activity activityFromContext(Context context) {
        Context cxt = context;
        // Stops at the first Activity or the first non-wrapper. A null input fails both instanceof
        // tests and returns null.
        while (!(cxt instanceof Activity) && cxt instanceof ContextWrapper) {
            cxt = ((ContextWrapper) cxt).getBaseContext();
        }
        if (cxt instanceof Activity) {
            return (Activity) cxt;
        }
        return null;
    }

    /**
     * 获取 context 的可定位字符串
     */
    public static String contextDesc(Context context) {
        if (context == null) {
            return "";
        }

        StringBuilder sb ;
        sb = new StringBuilder();
        sb.append("context: ");
        sb.append(context.toString());
        sb.append(", activity: ");
        sb.append(activityFromContext(context));
        sb.append(", application: ");
        sb.append(applicationFromContext(context));

        return sb.toString();
    }

    /**
     * 文件路径的深度（非文件深度，因而不减一）
     */
    public static int pathDepth(String path) {
        // Counts separator characters. Example with '/': "/a/b/c" gives 3, "a/b" gives 1, "a/b/"
        // gives 2; null or empty gives 0.
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        int from = 0;
        int depth = 0;
        while (true) {
            int pos = path.indexOf(File.separatorChar, from);
            if (pos == -1) {
                break;
            }
            from = pos + 1;
            depth++;
        }
        return depth;
    }

    /**
     * 取各配置数据便捷函数。优先读取内存缓存，立即返回值。
     */
    public static String getConfig(String sp_name, String key, String defaultValue) {
        return AsyncSharedPreferences.getConfig(sp_name, key, defaultValue);
    }

    /**
     * 取各配置数据便捷函数。优先读取内存缓存，立即返回值。
     */
    public static String getConfig(String key, String defaultValue) {
        return getConfig(PREF_NAME, key, defaultValue);
    }

    /**
     * 各种对本地 key 数据的设置，均进行持久化，并更新内存相关。
     */
    public static void setConfig(String sp_name, String key, String value) {
        AsyncSharedPreferences.setConfig(sp_name, key, value);
    }

    /**
     * 各种对本地 key 数据的设置，均进行持久化，并更新内存相关。
     */
    public static void setConfig(String key, String value) {
        setConfig(PREF_NAME, key, value);
    }

    /**
     * 取各配置数据便捷函数。优先读取内存缓存，立即返回值。
     */
    public static int getConfig(String sp_name, String key, int defaultValue) {
        // The int and long overloads return defaultValue when the stored string does not parse.
        return AsyncSharedPreferences.getConfig(sp_name, key, defaultValue);
    }

    /**
     * 取各配置数据便捷函数。优先读取内存缓存，立即返回值。
     */
    public static int getConfig(String key, int defaultValue) {
        return getConfig(PREF_NAME, key, defaultValue);
    }

    /**
     * 各种对本地 key 数据的设置，均进行持久化，并更新内存相关。
     */
    public static void setConfig(String sp_name, String key, int value) {
        AsyncSharedPreferences.setConfig(sp_name, key, value);
    }

    /**
     * 各种对本地 key 数据的设置，均进行持久化，并更新内存相关。
     */
    public static void setConfig(String key, int value) {
        setConfig(PREF_NAME, key, value);
    }

    /**
     * 取各配置数据便捷函数。优先读取内存缓存，立即返回值。
     */
    public static long getConfig(String sp_name, String key, long defaultValue) {
        return AsyncSharedPreferences.getConfig(sp_name, key, defaultValue);
    }

    /**
     * 取各配置数据便捷函数。优先读取内存缓存，立即返回值。
     */
    public static long getConfig(String key, long defaultValue) {
        return getConfig(PREF_NAME, key, defaultValue);
    }

    /**
     * 各种对本地 key 数据的设置，均进行持久化，并更新内存相关。
     */
    public static void setConfig(String sp_name, String key, long value) {
        AsyncSharedPreferences.setConfig(sp_name, key, value);
    }

    /**
     * 各种对本地 key 数据的设置，均进行持久化，并更新内存相关。
     */
    public static void setConfig(String key, long value) {
        setConfig(PREF_NAME, key, value);
    }

    /**
     * 清除配置数据
     */
    public static void clearConfig(String sp_name) {
        // Reads from this file then return the caller's default for keys not set again after the
        // clear.
        AsyncSharedPreferences.clearConfig(sp_name);
    }

    public static String currentTimeMillis() {
        return milliSecondsToString(System.currentTimeMillis());
    }

    /**
     * A new formatter is built on each call, so no formatter instance is shared between threads.
     * The pattern has no year, and any failure returns an empty string.
     */
    public static String milliSecondsToString(long millis) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss.SSS",
                    Locale.getDefault());
            return format.format(new Date(millis));
        } catch (Throwable e) {
        }
        return "";
    }

    /**
     * Returns a fixed string; nothing here reads it from the build or the runtime.
     */
    @CalledByNativeUnchecked
    public static String coreVersion() {
        return "4.0.0.1";
    }

    @CalledByNativeUnchecked
    public static String webviewSdkVersion() {
        return "3.22.1.65_201104135426";
    }
}
