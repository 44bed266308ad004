/*
 * Prefetches a gateway (mtop) call. prepare, run by init, reads the api, version and three param
 * objects and returns the request string. fetch passes the same fields to the static send, which
 * CloudFunctionPrefetcher also uses for its gateway call. send builds and runs the request and
 * turns the response into a TriverDataPrefetchResult tagged with the caller's type.
 */
package com.alibaba.triver.kit.alibaba.prefetch.dataprefetch.cloud;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.alibaba.prefetch.dataprefetch.PrefetchSettings;
import com.alibaba.triver.kit.alibaba.prefetch.dataprefetch.TriverDataPrefetchResult;
import com.alibaba.triver.kit.alibaba.prefetch.dataprefetch.TriverPrefetchType;
import com.taobao.tao.remotebusiness.MtopBusiness;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/** A gateway prefetch: params api, v ("1.0" without), data, ext_headers and ext_querys. */
public class MtopPrefetcher extends CloudPrefetcher {
    private String api;
    private String v;
    private JSONObject data;
    private JSONObject header;
    private JSONObject query;

    @Override
    protected String prepare() {
        api = params.getString("api");
        v = params.getString("v") == null ? "1.0" : params.getString("v");
        data = resolve("data");
        header = resolve("ext_headers");
        query = resolve("ext_querys");
        // Headers and query must resolve even when the entry wants none, or the entry is
        // intercepted.
        if (TextUtils.isEmpty(api) || data == null || header == null || query == null) {
            return null;
        }
        return PrefetchSettings.buildMtopRequest(api, v, data, header, query);
    }

    @Override
    public TriverDataPrefetchResult fetch() {
        return send(TriverPrefetchType.MTOP, api, v, data, header, query);
    }

    @Override
    public String getCacheSource() {
        return "mtop";
    }

    /** Sends the request to the gateway on the calling thread: a success gives the answer's data, a failure its code. */
    static TriverDataPrefetchResult send(TriverPrefetchType type, String api, String v, JSONObject data,
                                         JSONObject header, JSONObject query) {
        MtopRequest request = new MtopRequest();
        request.setApiName(api);
        request.setVersion(v);
        request.setData(data.toJSONString());
        MtopBusiness business = MtopBusiness.build(request);
        business.setJsonType(JsonTypeEnum.ORIGINALJSON);
        // strings turns each header and query value into text, e.g. {"page":2} gives the value
        // "2".
        business.headers(strings(header));
        for (Map.Entry<String, String> entry : strings(query).entrySet()) {
            business.addHttpQueryParameter(entry.getKey(), entry.getValue());
        }
        // The response may be null; both branches below handle that.
        MtopResponse response = business.syncRequest();
        TriverDataPrefetchResult result = new TriverDataPrefetchResult();
        result.type = type;
        if (response != null && response.isApiSuccess()) {
            byte[] body = response.getBytedata();
            // The raw body is parsed as UTF-8 JSON. With no body the data is an empty object, and
            // with a body that lacks "data" it is null, though success stays true.
            JSONObject answer = body == null ? null : JSON.parseObject(new String(body, StandardCharsets.UTF_8));
            result.success = true;
            result.data = answer == null ? new JSONObject() : answer.getJSONObject("data");
        } else {
            // Without a response both the error code and the message stay null.
            result.errorCode = response == null ? null : response.getRetCode();
            result.errorMsg = response == null ? null : response.getRetMsg();
        }
        return result;
    }

    /**
     * A null object gives an empty map, and a null value becomes the text "null".
     */
    private static Map<String, String> strings(JSONObject values) {
        Map<String, String> map = new HashMap<>();
        if (values != null) {
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                map.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return map;
    }
}
