/*
 * Prefetches an HTTP request. prepare, run by init, reads the entry's params into the fields and
 * returns the request string, or null when the url is empty or the headers or data do not resolve.
 * fetch then sends those fields through RequestSender and returns the result object as the
 * response callback left it.
 */
package com.alibaba.triver.kit.alibaba.prefetch.dataprefetch.cloud;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.alibaba.api.network.RequestSender;
import com.alibaba.triver.kit.alibaba.prefetch.dataprefetch.PrefetchSettings;
import com.alibaba.triver.kit.alibaba.prefetch.dataprefetch.TriverDataPrefetchResult;
import com.alibaba.triver.kit.alibaba.prefetch.dataprefetch.TriverPrefetchType;

import java.util.Map;

/**
 * An HTTP prefetch through the kit's request sender: params url, headers, method ("GET" without), data (a GET's query,
 * else its JSON body) and dataType ("json" without); a 2xx answer gives its data, status and headers.
 */
public class HttpPrefetcher extends CloudPrefetcher {
    private String url;
    private JSONObject header;
    private String method;
    private JSONObject data;
    private String dataType;

    @Override
    protected String prepare() {
        url = params.getString("url");
        header = resolve("headers");
        method = params.getString("method") == null ? "GET" : params.getString("method");
        data = resolve("data");
        dataType = params.getString("dataType") == null ? "json" : params.getString("dataType");
        if (TextUtils.isEmpty(url) || header == null || data == null) {
            return null;
        }
        return PrefetchSettings.buildHttpRequest(url, header, method, data, dataType);
    }

    @Override
    public TriverDataPrefetchResult fetch() {
        final TriverDataPrefetchResult result = new TriverDataPrefetchResult();
        result.type = TriverPrefetchType.HTTP;
        String body;
        // A GET with empty data sends an empty body, so no query is added; any other method always
        // sends the data as JSON, "{}" when it is empty.
        if ("GET".equalsIgnoreCase(method)) {
            // RequestSender encodes an object's fields into the query itself.
            body = data.isEmpty() ? "" : data.toJSONString();
        } else {
            body = data.toJSONString();
        }
        // With no app node the app id passed is null.
        RequestSender.send(app == null ? null : app.getAppId(), null, url, header, method, body, 30000, dataType,
                new RequestSender.ResponseCallback() {
                    @Override
                    public void onResponse(Object response) {
                        Map<?, ?> answer = (Map<?, ?>) response;
                        // Only a Boolean true under "ok" counts as success; a missing key or the
                        // string "true" falls to the error branch.
                        if (Boolean.TRUE.equals(answer.get("ok"))) {
                            result.success = true;
                            // The success data wraps the answer, e.g.
                            // {"data":{...},"status":200,"headers":{...}}.
                            result.data = new JSONObject();
                            result.data.put("data", answer.get("data"));
                            result.data.put("status", answer.get("status"));
                            result.data.put("headers", answer.get("headers"));
                        } else {
                            // Both are built with String.valueOf, so an absent status or
                            // statusText becomes the text "null".
                            result.errorCode = String.valueOf(answer.get("status"));
                            result.errorMsg = String.valueOf(answer.get("statusText"));
                        }
                    }
                }, null, true);
        return result;
    }

    @Override
    public String getCacheSource() {
        return "http";
    }
}
