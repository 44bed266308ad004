package com.alibaba.ariver.commonability.map.api.log;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

/**
 * Writes the map component's reports to the engine's log.
 */
public class MapLogger {
    private static final String TAG = "RVMapLog";

    public static void report(MapLogEntry entry) {
        if (entry != null) {
            RVLogger.d(TAG, entry.toString());
        }
    }
}
