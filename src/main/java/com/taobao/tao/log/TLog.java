/*
 * Level wrappers over android.util.Log that check a shared switch before each write. enabled()
 * reads the controller registered in TLogInitializer, and the varargs methods join their messages
 * with single spaces. Logging stays on until a controller is registered and its switch is turned
 * off.
 */
package com.taobao.tao.log;

import android.util.Log;

/**
 * TLog 日志入口，日志关闭时不输出
 */
public class TLog {

    private static boolean enabled() {
        TLogController controller = TLogInitializer.getTLogControler();
        // A missing controller counts as enabled, so messages are written even before setup.
        return controller == null || controller.isOpenLog();
    }

    private static String join(String... msgs) {
        // A null array, as in logd(tag, (String[]) null), yields an empty message. A null element
        // is appended as the text null.
        if (msgs == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String msg : msgs) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(msg);
        }
        return sb.toString();
    }

    public static void logv(String tag, String... msgs) {
        if (enabled()) {
            Log.v(tag, join(msgs));
        }
    }

    public static void logd(String tag, String... msgs) {
        if (enabled()) {
            Log.d(tag, join(msgs));
        }
    }

    public static void logi(String tag, String... msgs) {
        if (enabled()) {
            Log.i(tag, join(msgs));
        }
    }

    public static void logw(String tag, String... msgs) {
        if (enabled()) {
            Log.w(tag, join(msgs));
        }
    }

    public static void logw(String tag, String msg, Throwable tr) {
        if (enabled()) {
            Log.w(tag, msg, tr);
        }
    }

    public static void loge(String tag, String... msgs) {
        if (enabled()) {
            Log.e(tag, join(msgs));
        }
    }

    public static void loge(String tag, String msg, Throwable tr) {
        if (enabled()) {
            Log.e(tag, msg, tr);
        }
    }
}
