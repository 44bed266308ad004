package com.taobao.search.sf.util;

import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Optional reads of fastjson values: a missing key, or a value of another kind, gives null.
 */
public class FastJsonParseUtil {

    @Nullable
    public static JSONObject optJSONObject(@Nullable JSONObject object, String key) {
        Object value = object == null ? null : object.get(key);
        return value instanceof JSONObject ? (JSONObject) value : null;
    }

    @Nullable
    public static JSONArray optJSONArray(@Nullable JSONObject object, String key) {
        Object value = object == null ? null : object.get(key);
        return value instanceof JSONArray ? (JSONArray) value : null;
    }
}
