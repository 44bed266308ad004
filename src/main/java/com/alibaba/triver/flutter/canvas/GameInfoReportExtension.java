/*
 * Handles a JS bridge call that reports one engine status event to the Triver monitor proxy under
 * the "Cicada" point, then tells JS whether the stat was sent. engineName and arg1 come from the
 * request top level, or from reportParams when missing there. Every other non-null reportParams
 * entry is copied in as a string dimension. App id, start URL and app name are added from the App.
 * Any exception along the way becomes a "failure" status rather than propagating.
 */
package com.alibaba.triver.flutter.canvas;

import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;

import java.util.Iterator;
import java.util.Map;

import tb.ComponentRegistry;

public class GameInfoReportExtension implements BridgeExtension {

    static {
        ComponentRegistry.register(-1903592867);
        ComponentRegistry.register(1806634212);
    }

    @ActionFilter
    public void reportCicadaStatus(@BindingNode(App.class) App app, @BindingRequest JSONObject request, @BindingCallback BridgeCallback callback) {
        // Everything runs in one try block, so a missing request field or a failing monitor call
        // ends in a "failure" status instead of an exception.
        try {
            ITriverAppMonitorProxy monitor = RVProxy.get(ITriverAppMonitorProxy.class);
            JSONObject reportParams = request.getJSONObject("reportParams");
            // Without a monitor proxy, no stat is sent and JS receives "failure".
            if (monitor != null) {
                String engineName = request.getString("engineName");
                String arg1 = request.getString("arg1");
                // Top-level values win. reportParams is consulted only when the top-level value is
                // empty, e.g. request {reportParams:{engineName:"x"}} reports engineName "x".
                if (TextUtils.isEmpty(engineName) && reportParams != null) {
                    engineName = reportParams.getString("engineName");
                }
                if (TextUtils.isEmpty(arg1) && reportParams != null) {
                    arg1 = reportParams.getString("arg1");
                }
                String appUrl = app.getStartParams() != null ? app.getStartParams().getString("ori_url", "unknown") : "unknown";
                // An app name is taken only when AppModel and its info model exist and the name is
                // non-empty; otherwise it stays "unknown".
                String appName = "unknown";
                AppModel appModel = app.getData(AppModel.class);
                if(appModel != null && appModel.getAppInfoModel() != null){
                    if(!TextUtils.isEmpty(appModel.getAppInfoModel().getName())){
                        appName = appModel.getAppInfoModel().getName();
                    }
                }
                JSONObject measures = new JSONObject();
                JSONObject dimensions = new JSONObject();
                dimensions.put("miniAppId", app.getAppId());
                dimensions.put("appUrl", appUrl);
                dimensions.put("appName", appName);
                dimensions.put("engineName", !TextUtils.isEmpty(engineName) ? engineName : "unknown");
                // An empty arg1 is reported as "{}".
                dimensions.put("arg1", TextUtils.isEmpty(arg1) ? "{}" : arg1);
                // Extra entries are put after the fixed dimensions, so a reportParams key such as
                // "appName" overwrites the value set above.
                if (reportParams != null) {
                    Iterator<Map.Entry<String, Object>> iterator = reportParams.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, Object> entry = iterator.next();
                        String key = entry.getKey();
                        // These keys are matched without regard to case, so "ENGINENAME" is
                        // skipped as well, because engineName and arg1 were already resolved
                        // above.
                        if ("engineName".equalsIgnoreCase(key)) {
                            continue;
                        }
                        if ("arg1".equalsIgnoreCase(key)) {
                            continue;
                        }
                        // Entries with null values are skipped; every other value is stored
                        // through getString, so numbers and objects become their string form.
                        if (entry.getValue() == null) {
                            continue;
                        }
                        dimensions.put(key, reportParams.getString(key));
                    }
                }
                RVLogger.d("GameInfoReportExtension", "reportCicadaStatus: " + dimensions.toJSONString());
                monitor.trackStat("Triver", "Cicada", dimensions, measures);
                sendStatus(callback, true);
            } else {
                sendStatus(callback, false);
            }
        } catch (Throwable e) {
            RVLogger.e("GameInfoReportExtension", "error when reportCicadaStatus: " + request.toJSONString());
            sendStatus(callback, false);
        }
    }

    /**
     * A null callback is ignored, and any error from sending the response is swallowed, so the
     * status reply never throws.
     */
    private static void sendStatus(final BridgeCallback callback, boolean success) {
        if (callback == null) {
            return;
        }
        JSONObject data = new JSONObject();
        data.put("status", success ? "success" : "failure");
        try {
            callback.sendJSONResponse(data);
        } catch (Throwable ignore) {

        }
    }

    @Override
    public Permission permit() {
        // No permission rule of its own is given for this action.
        return null;
    }

    @Override
    public void onInitialized() {
    }

    @Override
    public void onFinalized() {
    }
}
