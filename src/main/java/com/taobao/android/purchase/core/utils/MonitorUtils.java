/*
 * Tells whether a context implements IMonitor, either itself or through the base context of a
 * ContextWrapper. Only one level of wrapping is checked, so a monitor nested deeper is not found.
 */
package com.taobao.android.purchase.core.utils;

import android.content.Context;
import android.content.ContextWrapper;

import com.taobao.android.purchase.core.monitor.IMonitor;

public class MonitorUtils {
    public static boolean isMonitorInterface(Context context) {
        boolean result = false;
        if (context instanceof IMonitor) {
            result = true;
        } else if (context instanceof ContextWrapper) {
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if (baseContext instanceof IMonitor) {
                result = true;
            }
        }

        return result;
    }
}
