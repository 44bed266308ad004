/*
 * Pulls trace details for a query listener out of an mtop answer's header fields.
 */
package com.taobao.tao.purchase.utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * 从 mtop 应答头中取下单链路的 trace 信息
 */
public class TraceInfoUtils {

    private static final String HEADER_TRACE_ID = "mtop-buytraceid";

    /**
     * 应答头 mtop-buytraceid 的所有值；没有时为 null
     */
    public static List<String> getTraceIds(MtopResponse response) {
        if (response == null || response.getHeaderFields() == null) {
            return null;
        }
        return response.getHeaderFields().get(HEADER_TRACE_ID);
    }

    /**
     * 交给 QueryListener 的 trace 信息：api 与 traceId
     */
    public static Map<String, Object> getTraceInfoMap(MtopResponse response) {
        // The map is never null: a null response gives an empty map, and a response without trace
        // ids gives only "api".
        Map<String, Object> traceMap = new HashMap<>();
        if (response != null) {
            traceMap.put("api", response.getApi());
            List<String> traceIds = getTraceIds(response);
            // Only the first of several mtop-buytraceid values is kept.
            if (traceIds != null && !traceIds.isEmpty()) {
                traceMap.put("traceId", traceIds.get(0));
            }
        }
        return traceMap;
    }
}
