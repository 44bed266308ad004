/*
 * Stand-in for the inside SDK's log collector (log.LogCollect), which buffers formatted log fields
 * and uploads them to the log server. Here each field goes to logcat.
 */
package com.alipay.android.phone.inside.log;

import android.util.Log;

import com.alipay.android.phone.inside.log.field.AbstractLogField;

public class LogCollect {
    private static final LogCollect sInstance = new LogCollect();

    public static LogCollect getInstance() {
        return sInstance;
    }

    public void putField(AbstractLogField field) {
        Log.i("inside.log", field.format());
    }
}
