package com.alibaba.triver.kit.api.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Data that H5 pages and mini apps of this process share, by key. */
public class SharedDataUtils {
    private static final Map<String, Object> DATA = new ConcurrentHashMap<>();

    /** The values of the given keys that are set; keys with no value are left out. */
    public static JSONObject getSharedData(JSONArray keys) {
        JSONObject result = new JSONObject();
        if (keys == null) {
            return result;
        }
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.getString(i);
            if (key != null && DATA.containsKey(key)) {
                result.put(key, DATA.get(key));
            }
        }
        return result;
    }

    /** Sets each key of data to its value; a null value removes the key. */
    public static void setSharedData(JSONObject data) {
        if (data == null) {
            return;
        }
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            if (entry.getValue() == null) {
                DATA.remove(entry.getKey());
            } else {
                DATA.put(entry.getKey(), entry.getValue());
            }
        }
    }
}
