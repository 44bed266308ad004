package com.taobao.android.searchbaseframe.net;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

public class HttpUtil {

    /** Runs the work on the given executor, or on the shared background pool without one. */
    public static void runInBackground(Executor executor, Runnable runnable) {
        (executor != null ? executor : AsyncTask.THREAD_POOL_EXECUTOR).execute(runnable);
    }
}
