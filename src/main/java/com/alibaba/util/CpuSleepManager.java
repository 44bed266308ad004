/*
 * elapsedRealtime counts deep sleep but uptimeMillis does not, so their gap grows only while the
 * CPU sleeps; each check compares the gap with the stored one and then replaces it.
 */
package com.alibaba.util;

import android.os.SystemClock;

/**
 * 判断CPU是否休眠过：开机时间与运行时间之差增大说明期间休眠过，休眠超过一分钟需要补发心跳
 */
public class CpuSleepManager {

    private static final long RESEND_SLEEP_MILLIS = 60 * 1000;
    private static long sSleepDuration = -1;

    public static synchronized void setSleepDuration() {
        sSleepDuration = SystemClock.elapsedRealtime() - SystemClock.uptimeMillis();
    }

    public static synchronized boolean needResendHeartBeat() {
        long duration = SystemClock.elapsedRealtime() - SystemClock.uptimeMillis();
        // Example: stored 5000, now 70000, so growth is 65000 > 60000 and the result is true; a
        // stored -1 gives false and only records a baseline.
        boolean slept = sSleepDuration >= 0 && duration - sSleepDuration > RESEND_SLEEP_MILLIS;
        sSleepDuration = duration;
        return slept;
    }
}
