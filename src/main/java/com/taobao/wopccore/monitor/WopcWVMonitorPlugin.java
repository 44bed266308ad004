/*
 * A WindVane JS bridge plugin, named by WV_API_NAME, whose execute returns true for any action and
 * any parameters.
 */
package com.taobao.wopccore.monitor;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVApiPlugin;

import tb.ModuleInitializer;

public class WopcWVMonitorPlugin extends WVApiPlugin {
    public final static String WV_API_NAME = "wopcMonitor";

    static {
        ModuleInitializer.register(569742108);
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {

        return true;
    }
}
