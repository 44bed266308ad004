/*
 * Writes error lines to Android's log under one fixed tag, with or without a throwable's stack
 * trace.
 */
package tb;

import android.util.Log;

/**
 * 渲染引擎的错误日志
 */
public class LogUtils {
    private static final String TAG = "WeexRender";

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void error(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }
}
