/*
 * Forwards the kit's counters, alarms and stats to AppMonitor. trackStat turns JSON dimensions and
 * measures into AppMonitor value sets and registers each module and point pair once, through a set
 * that all callers share and that is guarded by its own lock. commitMajorAPIAlarm packs its call
 * into one alarm argument. The two resource cache commits share commitCache, which reports a hit
 * as a Triver stat.
 */
package com.alibaba.triver.kit.alibaba.proxy;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The host's mini app monitoring on AppMonitor: counters, alarms and stats under the caller's module and point. A
 * stat point is registered with the names of its first commit's dimensions and measures.
 */
public class TriverAppMonitorProxyImpl implements ITriverAppMonitorProxy {

    /**
     * Keys "module/point" of stat points already registered; entries are only added, never
     * removed.
     */
    private final Set<String> registeredStats = new HashSet<>();

    @Override
    public void trackCounter(String module, String point, int value, String arg) {
        AppMonitor.Counter.commit(module, point, arg, value);
    }

    @Override
    public void trackAlarm(boolean success, String module, String point, String errorCode, String errorMessage,
                           String arg) {
        if (success) {
            AppMonitor.Alarm.commitSuccess(module, point, arg);
        } else {
            AppMonitor.Alarm.commitFail(module, point, arg, errorCode, errorMessage);
        }
    }

    @Override
    public void trackStat(String module, String point, JSONObject dimensions, JSONObject measures) {
        DimensionValueSet dimensionValues = DimensionValueSet.create();
        if (dimensions != null) {
            for (Map.Entry<String, Object> entry : dimensions.entrySet()) {
                // Each dimension is stored as text through getString, e.g. a number 3 becomes "3".
                dimensionValues.setValue(entry.getKey(), dimensions.getString(entry.getKey()));
            }
        }
        MeasureValueSet measureValues = MeasureValueSet.create();
        if (measures != null) {
            for (String name : measures.keySet()) {
                Double value = measures.getDouble(name);
                // A null measure is committed as 0.
                measureValues.setValue(name, value == null ? 0 : value);
            }
        }
        synchronized (registeredStats) {
            // add is true only for a new key, so registration runs once per point. A later commit
            // with other names keeps the first names, e.g. a dimension first sent on a second
            // commit is not registered.
            if (registeredStats.add(module + "/" + point)) {
                AppMonitor.register(module, point, measureValues.getMap().keySet().toArray(new String[0]),
                        dimensionValues.getMap().keySet().toArray(new String[0]), false);
            }
        }
        // The commit runs outside the lock, after registration on a point's first commit.
        AppMonitor.Stat.commit(module, point, dimensionValues, measureValues);
    }

    @Override
    public void commitMajorAPIAlarm(boolean success, App app, String apiName, String errorCode, String errorMessage,
                                    JSONObject params) {
        JSONObject arg = new JSONObject();
        // fastjson leaves null values out of toJSONString by default, so with no app the argument
        // lacks appId, e.g. {"api":"x","params":{...}}.
        arg.put("appId", app == null ? null : app.getAppId());
        arg.put("api", apiName);
        arg.put("params", params);
        trackAlarm(success, "Triver", "MajorAPI", errorCode, errorMessage, arg.toJSONString());
    }

    @Override
    public void commitTriverResourceCache(AppModel appModel, String packageName, String cacheInfo, boolean hit,
                                          boolean cacheEnabled, boolean fromCache) {
        // A null appModel leaves the id dimension null.
        commitCache("AppResourceCache", appModel == null ? null : appModel.getAppId(), packageName, cacheInfo, hit,
                cacheEnabled, fromCache);
    }

    @Override
    public void commitTriverPluginResourceCache(PluginModel plugin, String packageName, String cacheInfo, boolean hit,
                                                boolean cacheEnabled, boolean fromCache) {
        commitCache("PluginResourceCache", plugin == null ? null : plugin.getAppId(), packageName, cacheInfo, hit,
                cacheEnabled, fromCache);
    }

    private void commitCache(String point, String id, String packageName, String cacheInfo, boolean hit,
                             boolean cacheEnabled, boolean fromCache) {
        JSONObject dimensions = new JSONObject();
        dimensions.put("id", id);
        dimensions.put("packageName", packageName);
        dimensions.put("cacheInfo", cacheInfo);
        // The booleans become the text dimensions "true" or "false", while hit is the one measure,
        // 1 or 0.
        dimensions.put("cacheEnabled", String.valueOf(cacheEnabled));
        dimensions.put("fromCache", String.valueOf(fromCache));
        JSONObject measures = new JSONObject();
        measures.put("hit", hit ? 1 : 0);
        trackStat("Triver", point, dimensions, measures);
    }
}
