/*
 * Registers a listener with OnLineMonitor at launch; the listener adds no members, so every
 * callback keeps the interface's own behavior.
 */
package com.taobao.android.launcher.biz.point4;

import android.app.Application;

import com.taobao.onlinemonitor.OnLineMonitor;

import java.io.Serializable;
import java.util.HashMap;

//monitor初始化
public class Launcher_4_1flow_13_AdjustMonitorNotify implements Serializable{
    public void init(Application context, HashMap<String, Object> extra) {
        OnLineMonitor.registerMonitorListener(new EmptyMonitorListener());
    }

    private static class EmptyMonitorListener implements OnLineMonitor.MonitorListener{

    }
}
