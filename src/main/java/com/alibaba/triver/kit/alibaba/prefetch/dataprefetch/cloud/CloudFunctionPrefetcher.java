/*
 * Prefetches a cloud function call through the gateway. prepare, which init runs, reads the
 * entry's params into the fields and returns the request string. fetch later builds the gateway
 * call from those same fields and hands it to MtopPrefetcher.send.
 */
package com.alibaba.triver.kit.alibaba.prefetch.dataprefetch.cloud;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.alibaba.prefetch.dataprefetch.PrefetchSettings;
import com.alibaba.triver.kit.alibaba.prefetch.dataprefetch.TriverDataPrefetchResult;
import com.alibaba.triver.kit.alibaba.prefetch.dataprefetch.TriverPrefetchType;

/**
 * A cloud function prefetch: params name, handler, env ("online" without) and data, sent as the gateway's cloud
 * function call (mtop.miniapp.cloud.invoke.fc 1.0, its fields as the job's cloudFunc entries give them).
 */
public class CloudFunctionPrefetcher extends CloudPrefetcher {
    private String name;
    private String handler;
    private String env;
    private JSONObject data;

    @Override
    protected String prepare() {
        name = params.getString("name");
        handler = params.getString("handler");
        // A missing env becomes "online"; an empty one is kept as given.
        env = params.getString("env") == null ? "online" : params.getString("env");
        data = resolve("data");
        // Returning null makes isIntercepted true, so an entry without a name, a handler or data
        // that resolves gets no request string.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(handler) || data == null) {
            return null;
        }
        return PrefetchSettings.buildCloudFuncRequest(name, handler, env, data);
    }

    @Override
    public TriverDataPrefetchResult fetch() {
        JSONObject protocols = new JSONObject();
        protocols.put("mc-env", env);
        protocols.put("Content-Type", "application/json");
        protocols.put("mc-timestamp", System.currentTimeMillis());
        JSONObject apiParams = new JSONObject();
        apiParams.put("handler", handler);
        apiParams.put("fcName", name);
        // Data and protocols travel as JSON strings nested inside the call's params, e.g. data
        // {"a":1} is sent as the text "{\"a\":1}".
        apiParams.put("data", data.toJSONString());
        apiParams.put("protocols", protocols.toJSONString());
        return MtopPrefetcher.send(TriverPrefetchType.CloudFunction, "mtop.miniapp.cloud.invoke.fc", "1.0", apiParams,
                new JSONObject(), new JSONObject());
    }

    @Override
    public String getCacheSource() {
        return "cloudFunction";
    }
}
