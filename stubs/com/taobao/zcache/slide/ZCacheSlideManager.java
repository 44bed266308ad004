/*
 * Stand-in for ZCache 3.0's Slide receiver (com.taobao.zcache.slide.ZCacheSlideManager): pushed
 * configs go to the native ZCache core, which the build does not hold, so they are logged and dropped.
 */
package com.taobao.zcache.slide;

import android.util.Log;

import java.util.List;

public class ZCacheSlideManager {
    private static final ZCacheSlideManager INSTANCE = new ZCacheSlideManager();

    public static ZCacheSlideManager getInstance() {
        return INSTANCE;
    }

    public void receiveSlideMessage(List<String> configs) {
        Log.w("ZCacheSlideManager", "ZCache core not loaded, " + (configs == null ? 0 : configs.size()) + " configs dropped");
    }
}
