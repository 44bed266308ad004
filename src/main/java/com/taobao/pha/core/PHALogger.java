package com.taobao.pha.core;

import android.util.Log;

/**
 * The container's logger: a level (android.util.Log's priorities, 4 = INFO) and a tag per line.
 */
public class PHALogger {

    public void log(int level, String tag, String message) {
        Log.println(level, tag, String.valueOf(message));
    }
}
