package com.taobao.tao.purchase.utils;

import android.content.Context;

import com.taobao.tao.purchase.monitor.IMonitor;

/** Whether the page reports its load time (it implements IMonitor). */
public class MonitorUtils {

    public static boolean isMonitorInterface(Context context) {
        return context instanceof IMonitor;
    }
}
