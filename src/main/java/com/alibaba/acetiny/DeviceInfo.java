/*
 * Grades the device through the ActivityManager. A missing context or manager, or a low-RAM
 * device, gives 0. Otherwise, total memory below 3 GiB gives 1 and anything larger gives 2.
 */
package com.alibaba.acetiny;

import android.app.ActivityManager;
import android.content.Context;

/** The device's performance level that the engine scales its rendering by: 0 low, 1 medium, 2 high. */
public class DeviceInfo {

    private static final long HIGH_LEVEL_MEMORY = 3L * 1024 * 1024 * 1024;

    public static int getPerformance(Context context) {
        ActivityManager manager = context == null ? null
                : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null || manager.isLowRamDevice()) {
            return 0;
        }
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(memory);
        return memory.totalMem < HIGH_LEVEL_MEMORY ? 1 : 2;
    }
}
