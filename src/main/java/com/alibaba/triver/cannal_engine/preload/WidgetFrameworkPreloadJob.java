/*
 * Refreshes widget framework resources once when the process is created. preLoad does nothing for
 * any other preload point or outside the main process. Otherwise it asks WidgetFrameworkUtils to
 * update three fixed framework ids with the "*" argument. It logs any failure instead of
 * propagating it and always returns null, matching the Object result class it reports.
 */
package com.alibaba.triver.cannal_engine.preload;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.framework.WidgetFrameworkUtils;
import com.alibaba.triver.kit.api.preload.core.PreloadScheduler;
import com.alibaba.triver.kit.api.utils.TRiverUtils;

import java.io.Serializable;
import java.util.Map;

import tb.ModuleInitializer;

/**
 * Using for Resource Preload for Widget.
 */
public class WidgetFrameworkPreloadJob implements Serializable {

    public static String TAG;

    static {
        ModuleInitializer.register(-916602853);
        ModuleInitializer.register(-1713870153);
        ModuleInitializer.register(1028243835);
        TAG = "WidgetResourcePreloadJob";
    }

    public WidgetFrameworkPreloadJob() {
    }

    public Object preLoad(Map<String, Object> params, PreloadScheduler.PointType pointType) {

        // Every scheduler point other than PROCESS_CREATE returns null without doing any work.
        if (pointType != PreloadScheduler.PointType.PROCESS_CREATE) {
            return null;
        }
        if (!TRiverUtils.isMainProcess()) {
            return null;
        }

        try {
            WidgetFrameworkUtils.updateWidgetFramework("3000000050943074", "*", null);
            WidgetFrameworkUtils.updateWidgetFramework("3000000059492345", "*", null);
            WidgetFrameworkUtils.updateWidgetFramework("3000000069082854", "*", null);
        } catch (Throwable throwable) {
            RVLogger.e(TAG, throwable);
        }
        return null;
    }

    public Class<Object> getResultClazz() {
        return Object.class;
    }

    public String getJobName() {
        return "WidgetResourcePreloadJob";
    }
}
