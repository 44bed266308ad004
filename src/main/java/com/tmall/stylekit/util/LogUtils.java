package com.tmall.stylekit.util;

import android.util.Log;

import com.tmall.stylekit.listener.ILogAdapter;
import com.tmall.stylekit.manager.StyleManager;

/**
 * The kit's log: a failed attribute or parse is logged, except where the host's log adapter says
 * it runs in the online environment.
 */
public class LogUtils {
    private static final String TAG = "StyleKit";

    public static void printStackTrace(Throwable e) {
        ILogAdapter adapter = StyleManager.getInstance().getLogAdapter();
        if (e != null && (adapter == null || !adapter.isOnlineEnv())) {
            Log.w(TAG, e.toString(), e);
        }
    }
}
