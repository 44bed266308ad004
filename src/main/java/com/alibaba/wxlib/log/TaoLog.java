/*
 * Holds one process-wide debug switch, which is set through an instance and read statically.
 */
package com.alibaba.wxlib.log;

/**
 * 日志调试开关
 */
public class TaoLog {

    private static boolean sLogSwitcher;

    public void setLogSwitcher(boolean on) {
        sLogSwitcher = on;
    }

    public static boolean isLogSwitcherOn() {
        return sLogSwitcher;
    }
}
