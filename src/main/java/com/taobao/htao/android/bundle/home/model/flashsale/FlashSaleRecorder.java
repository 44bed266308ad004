/*
 * Keeps one time value in a static field shared across the whole process: putLocalSystime
 * overwrites it and getLocalSystime returns the latest stored value.
 */
package com.taobao.htao.android.bundle.home.model.flashsale;

/**
 * 记录一个本地的systime，未设置时为-1
 */
public class FlashSaleRecorder {

    public static final long DO_NOT_USE_LOCAL_SYSTIME=-2;

    private static long systime = -1;

    public static void putLocalSystime(long systime) {
        FlashSaleRecorder.systime = systime;
    }


    public static long getLocalSystime() {
        return systime;
    }


}
