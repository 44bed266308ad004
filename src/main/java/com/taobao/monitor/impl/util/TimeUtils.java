/*
 * Despite the name, returns milliseconds since boot (uptime excluding deep sleep), not wall-clock
 * time.
 */
package com.taobao.monitor.impl.util;

import android.os.SystemClock;

public class TimeUtils {

    public static long currentTimeMillis() {
        return SystemClock.uptimeMillis();
    }
}
