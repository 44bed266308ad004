/*
 * Wraps the monitor dispatcher's existing sender in a SenderListener and installs it as the
 * dispatcher's listener, reading the private sender field by reflection.
 */
package com.taobao.android.launcher.biz.monitor;

import android.app.Application;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.HashMap;

import tb.MonitorDispatcher;
import tb.MonitorSender;

//数据监控
public class LaunchDataMonitor implements Serializable {
    //取出原有的sender, 包装后设置为listener
    public void init(Application context, HashMap<String, Object> extra) throws Exception {
        MonitorDispatcher dispatcher = MonitorDispatcher.getInstance();
        // The lookup is on the runtime class only; a missing field throws NoSuchFieldException out
        // of init.
        Field field = dispatcher.getClass().getDeclaredField("sender");
        field.setAccessible(true);
        MonitorSender sender = (MonitorSender) field.get(dispatcher);
        dispatcher.setListener(new SenderListener(sender));
    }
}
