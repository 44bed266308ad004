/*
 * Receives data-prefetch configurations and, when remote config allows, hands them to the
 * TSchedule scheduler under the "triver" name, logging each stage to the flow monitor. The app id
 * derived from the config id tags the log lines, and the scheduler's hit/miss callback both logs
 * the outcome and stores it as static prefetch result text. onPreload returns false only for bad
 * input or when preloading is switched off; a started, failed or thrown preload all return true.
 */
package com.alibaba.triver.kit.alibaba.prefetch;

import android.net.Uri;

import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.monitor.IPerformanceAndErrorTracker;
import com.alibaba.triver.kit.api.proxy.IPrefetchResultProxy;
import com.alibaba.triver.kit.api.utils.TelescopeLog;
import com.alibaba.triver.point.DataPreloadPoint;
import com.taobao.android.tschedule.TSchedule;
import com.taobao.android.tscheduleprotocol.ScheduleProtocolCallback;

import java.util.HashMap;
import java.util.List;

import tb.RemoteConfig;

public class DataPreloadExtension implements DataPreloadPoint {

    @Override
    public boolean onPreload(String configId, long configVersion, final List<JSONObject> configs) {
        // A null id, null list or empty list is rejected before any parsing.
        if (configId == null || configs == null || configs.size() <= 0) {
            RVProxy.get(RVMonitor.class).flowLog("PREFETCH_ERROR", "config error", "DataPrefetch", null, null, null);
            return false;
        }
        try {
            // The config id is parsed as a URI to pull out the app id; the callback below captures
            // it, so it must stay effectively final.
            String currentAppId = TelescopeLog.getAppId(Uri.parse(configId));
            if (!RemoteConfig.isDataPreloadEnabled()) {
                RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Prefetch", "dataPreload close");
                return false;
            } else {
                boolean result = TSchedule.preloadWithConfig("triver", configId, configs, new ScheduleProtocolCallback() {
                    @Override
                    public void onPreload(ScheduleProtocolCallback.ScheduleProtocolCallbackType scheduleProtocolCallbackType, HashMap<String, String> map) {
                        try {
                            // Any callback type other than TYPE_HIT counts as a miss.
                            String statusCode = scheduleProtocolCallbackType ==
                                    ScheduleProtocolCallbackType.TYPE_HIT ? "PREFETCH_HIT" : "PREFETCH_MISS";
                            // The message is the callback type, a colon and the map as JSON text,
                            // or just the type when the map is null.
                            String msg = map != null ? (scheduleProtocolCallbackType + ":" +
                                    JSON.toJSONString(map)) : scheduleProtocolCallbackType + "";
                            RVProxy.get(RVMonitor.class).flowLog(statusCode, msg,
                                    "DataPrefetch",
                                    currentAppId, null, null);
                            // Stored as the status code, a newline, then the message.
                            saveStaticPrefetchResult(statusCode + "\n" + msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Prefetch", "static prefetch start : " + result);
                // result is the scheduler's report of whether preloading started; it only selects
                // the log line and does not change the return value.
                if (result) {
                    RVProxy.get(RVMonitor.class).flowLog("PREFETCH_START", "prefetch size " + configs.size(), "DataPrefetch",
                            currentAppId, null, null);
                } else {
                    RVProxy.get(RVMonitor.class).flowLog("PREFETCH_ERROR", "prefetch start error", "DataPrefetch",
                            currentAppId, null, null);
                }
            }
        } catch (Exception e) {
            // An exception thrown before or after the scheduler call is logged and the method
            // still returns true.
            RVLogger.e("Triver:Preload", "DataPreloadExtension onPreload error", e);
        }
        return true;
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    /**
     * Catches Throwable so a failing proxy lookup or store cannot escape into the scheduler's
     * callback; the first argument is passed as null.
     */
    private static void saveStaticPrefetchResult(final String preFetchResult) {
        try {
            RVProxy.get(IPrefetchResultProxy.class).addStaticPrefetchResult(null, preFetchResult);
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }
}
