/*
 * Static Android helpers for the voice search code: a connectivity check that counts an active
 * network as available only when it is connecting or connected, and a runner that either executes
 * a task at once on the main thread or posts it to the main looper.
 */
package com.taobao.search.common.voicesearch;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

/**
 * Description : 一些小工具
 **/
public class AsrUtil {

    /**
     * Returns false when the service or the active network info is null, when the state is
     * anything else, or when any exception is thrown; the exception is printed, not rethrown.
     */
    public static boolean isNetWorkAvailable(Context mContext) {
        try {
            ConnectivityManager cm = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            if (cm != null) {
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                if (networkInfo != null) {

                    if (networkInfo.getState() == NetworkInfo.State.CONNECTING ||
                            networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        return false;
    }

    public static void runUIThread(Runnable run, long delaySecond) {
        if (run == null) {
            return;
        }
        long currentThreadId = Thread.currentThread().getId();
        long uiThreadId = Looper.getMainLooper().getThread().getId();
        // Runs the task synchronously only when already on the main thread with a non-positive
        // delay. Every other case posts it through a new main-looper Handler, and postDelayed
        // reads the value as milliseconds, so the callers' 500 waits half a second.
        if (currentThreadId == uiThreadId) {
            if (delaySecond <= 0) {
                run.run();
            } else {
                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.postDelayed(run, delaySecond);
            }
        } else {
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.postDelayed(run, delaySecond);
        }
    }

}
