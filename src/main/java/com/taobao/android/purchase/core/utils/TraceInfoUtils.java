/*
 * Reads the first value of the "mtop-buytraceid" response header. It returns an empty string when
 * the response, its header map or that header is missing or empty.
 */
package com.taobao.android.purchase.core.utils;

import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

public class TraceInfoUtils {
    public static String getTraceIds(MtopResponse mtopResponse) {
        String traceId = "";

        if (mtopResponse != null && mtopResponse.getHeaderFields() != null) {
            List<String> traceIds = mtopResponse.getHeaderFields().get("mtop-buytraceid");

            if (traceIds != null && !traceIds.isEmpty()) {
                traceId = traceIds.get(0);
            }
        }

        return traceId;
    }
}
