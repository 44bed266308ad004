package com.alibaba.motu.crashreportadapter;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads the adapter's sampling config, a JSON object from business type to its rate out of 10000
 * (e.g. {"LAUNCHER_ERROR":2500}); entries that are no number are left out, and text that is no JSON
 * object gives null.
 */
public class AdapterConfigBuilder {

    public Map<String, Integer> builder(String configStr) {
        try {
            JSONObject config = new JSONObject(configStr);
            Map<String, Integer> result = new HashMap<>();
            Iterator<String> keys = config.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = config.get(key);
                if (value instanceof Number) {
                    result.put(key, ((Number) value).intValue());
                }
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }
}
