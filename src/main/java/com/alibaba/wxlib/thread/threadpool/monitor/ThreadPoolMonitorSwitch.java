/*
 * Process-wide static flags; monitoring stays off until sMonitorSwitch is true.
 */
package com.alibaba.wxlib.thread.threadpool.monitor;

public class ThreadPoolMonitorSwitch {
    public static boolean sMonitorSwitch = false;
    public static String userNick;
}
