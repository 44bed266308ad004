/*
 * Stand-in for the ACCS push channel's counters and alarms (com.taobao.accs.utl.AppMonitorAdapter):
 * hands them on to the AppMonitor stand-in (com.alibaba.mtl.appmonitor.AppMonitor).
 */
package com.taobao.accs.utl;

import com.alibaba.mtl.appmonitor.AppMonitor;

public class AppMonitorAdapter {

    public static void commitCount(String module, String point, String arg, double value) {
        AppMonitor.Counter.commit(module, point, arg, value);
    }

    public static void commitAlarmFail(String module, String point, String arg, String errorCode, String errorMsg) {
        AppMonitor.Alarm.commitFail(module, point, arg, errorCode, errorMsg);
    }
}
