package com.alibaba.triver.prefetch.mtop;

import com.alibaba.fastjson.JSON;
import com.alibaba.triver.kit.api.model.RequestParams;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The shop prefetch requests' answers, by request (its API and parameters), each for its time to keep (ms). */
public class PrefetchResultCache {
    private static final Map<String, String> results = new ConcurrentHashMap<>();
    private static final Map<String, Long> expiries = new ConcurrentHashMap<>();

    public static void put(RequestParams params, String result, long duration) {
        String key = key(params);
        results.put(key, result);
        expiries.put(key, System.currentTimeMillis() + duration);
    }

    /** The answer kept for the request, null when there is none or it has expired. */
    public static String get(RequestParams params) {
        String key = key(params);
        Long expiry = expiries.get(key);
        return expiry == null || expiry <= System.currentTimeMillis() ? null : results.get(key);
    }

    private static String key(RequestParams params) {
        return params.api + "|" + params.version + "|" + JSON.toJSONString(params.toMap());
    }
}
