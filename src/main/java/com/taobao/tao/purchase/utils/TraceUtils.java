/*
 * Copies each extras entry with non-null key and value whose key contains "trace" in any letter
 * case, as text; e.g. "EagleEye-TraceId" matches. The result is never null.
 */
package com.taobao.tao.purchase.utils;

import java.util.HashMap;
import java.util.Map;

/** The trace values (eagleeye ids) of an answer's extras, as text. */
public class TraceUtils {

    public static Map<String, String> getTraceInfoMap(Map<String, Object> extras) {
        Map<String, String> trace = new HashMap<String, String>();
        if (extras != null) {
            for (Map.Entry<String, Object> entry : extras.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null
                        && entry.getKey().toLowerCase().contains("trace")) {
                    trace.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        return trace;
    }
}
