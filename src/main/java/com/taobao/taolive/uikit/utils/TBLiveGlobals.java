package com.taobao.taolive.uikit.utils;

/**
 * The live pages' view of the device: its level, 0 for a high-end device, 1 middle, 2 low
 * (-1 when it can't be told), which sets the autoplay delays and is sent with the requests.
 */
public class TBLiveGlobals {

    private static int sDeviceLevel = -2;

    public static int getDeviceLevel() {
        if (sDeviceLevel == -2) {
            int cores = Runtime.getRuntime().availableProcessors();
            long heapMb = Runtime.getRuntime().maxMemory() / (1024 * 1024);
            if (cores <= 0 || heapMb <= 0) {
                sDeviceLevel = -1;
            } else if (cores >= 8 && heapMb >= 256) {
                sDeviceLevel = 0;
            } else if (cores >= 4 && heapMb >= 128) {
                sDeviceLevel = 1;
            } else {
                sDeviceLevel = 2;
            }
        }
        return sDeviceLevel;
    }

    /** The level on the scale the servers take (high 0, middle 1, low 2; unknown counts as high). */
    public static int getUniformDeviceLevel() {
        int level = getDeviceLevel();
        return level < 0 ? 0 : level;
    }
}
