/*
 * Holds one shared Handler bound to the main looper, for posting work to the UI thread.
 */
package com.alibaba.wxlib.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程Handler
 */
public class UIHandler {

    public static final Handler handler = new Handler(Looper.getMainLooper());
}
