package com.taobao.gateway.track;

import android.os.AsyncTask;

import com.alibaba.fastjson.JSONObject;
import com.taobao.gateway.env.context.ActionContext;
import com.taobao.gateway.util.GatewayUTUtils;

import java.util.Map;

/**
 * The gateway's performance tracking: the steps of an action with their times, sent as one event
 * of the home page unless the monitoring is switched off (the app's setting APP_MONITOR_DEGRADE).
 */
public class GatewayUtTrack {
    public static final String APP_MONITOR_DEGRADE = "gateway_app_monitor_degrade";

    /** switched off until the app's setting says otherwise */
    public static volatile boolean gatewayAppMonitorDegrade = true;

    public static void sendAsync(final ActionContext actionContext) {
        if (gatewayAppMonitorDegrade || actionContext == null) {
            return;
        }
        final JSONObject args = new JSONObject();
        args.put("page", actionContext.page);
        args.put("requestType", actionContext.originRequestType == null ? null : actionContext.originRequestType.request);
        synchronized (actionContext.gatewayPoints) {
            for (Map.Entry<String, Long> point : actionContext.gatewayPoints.entrySet()) {
                args.put(point.getKey(), point.getValue());
            }
        }
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                GatewayUTUtils.commitEvent("Page_Home", 19999, "gateway_performance", args);
            }
        });
    }
}
