/*
 * Converts dip to pixels by the system density and rounds, so 10 dip at 2.75 gives 28.
 */
package com.taobao.monitor.impl.util;

import android.content.res.Resources;

/**
 * 设备相关的换算
 */
public class DeviceUtils {

    public static int dip2px(float dip) {
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
