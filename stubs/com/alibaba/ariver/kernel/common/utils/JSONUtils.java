// Stand-in for the mini app engine's JSON helpers (com.alibaba.ariver.kernel.common.utils.JSONUtils): null-safe reads and
// parses on fastjson; called members only.
package com.alibaba.ariver.kernel.common.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class JSONUtils {
    public static JSONObject parseObject(String text) {
        if (text == null || text.length() == 0) {
            return null;
        }
        try {
            return JSON.parseObject(text);
        } catch (Exception e) {
            return null;
        }
    }

    public static JSONObject getJSONObject(JSONObject object, String key, JSONObject defaultValue) {
        if (object == null) {
            return defaultValue;
        }
        Object value = object.get(key);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        if (value instanceof String) {
            JSONObject parsed = parseObject((String) value);
            return parsed != null ? parsed : defaultValue;
        }
        return defaultValue;
    }

    public static String getString(JSONObject object, String key) {
        return getString(object, key, null);
    }

    public static String getString(JSONObject object, String key, String defaultValue) {
        if (object == null || !object.containsKey(key)) {
            return defaultValue;
        }
        Object value = object.get(key);
        return value == null ? defaultValue : String.valueOf(value);
    }

    public static boolean getBoolean(JSONObject object, String key, boolean defaultValue) {
        if (object == null || object.get(key) == null) {
            return defaultValue;
        }
        try {
            return object.getBooleanValue(key);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static int getInt(JSONObject object, String key, int defaultValue) {
        if (object == null || object.get(key) == null) {
            return defaultValue;
        }
        try {
            return object.getIntValue(key);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
