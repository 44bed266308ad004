package com.alibaba.triver.kit.api.proxy;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.api.annotation.DefaultImpl;
import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.fastjson.JSONObject;

/**
 * The host app's monitoring of mini apps: counters, alarms and stats, the major JS APIs' results and the resource
 * cache hits of apps and plugins. Callers skip their reports when the host sets none.
 */
@DefaultImpl("com.alibaba.triver.kit.alibaba.proxy.TriverAppMonitorProxyImpl")
public interface ITriverAppMonitorProxy extends Proxiable {
    void trackCounter(String module, String point, int value, String arg);

    void trackAlarm(boolean success, String module, String point, String errorCode, String errorMessage, String arg);

    void trackStat(String module, String point, JSONObject dimensions, JSONObject measures);

    void commitMajorAPIAlarm(boolean success, App app, String apiName, String errorCode, String errorMessage,
                             JSONObject params);

    void commitTriverResourceCache(AppModel appModel, String packageName, String cacheInfo, boolean hit,
                                   boolean cacheEnabled, boolean fromCache);

    void commitTriverPluginResourceCache(PluginModel plugin, String packageName, String cacheInfo, boolean hit,
                                         boolean cacheEnabled, boolean fromCache);
}
