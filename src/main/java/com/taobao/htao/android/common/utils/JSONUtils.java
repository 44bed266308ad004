/*
 * Wraps fastjson parsing so that any exception is logged together with the source text and turned
 * into a null result instead of being thrown. Callers must therefore check each result for null.
 */
package com.taobao.htao.android.common.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taffy.core.util.TLog;

import java.util.ArrayList;

/**
 * json数据处理
 */
public class JSONUtils {
    /**
     * Log tag used by every failure message in this class.
     */
    public static final String TAG = "JSONUtils";

    public static <T> T parseObject(String json, Class<T> tClass) {
        T objectResult = null;
        try {
            objectResult = JSON.parseObject(json, tClass);
        } catch (Exception e) {
            TLog.e(TAG, "parse object failed, source=" + json, e);
        }
        return objectResult;
    }

    public static JSONObject parseObject(String json) {
        JSONObject objectResult = null;
        try {
            objectResult = JSON.parseObject(json);
        } catch (Exception e) {
            TLog.e(TAG, "parse object to JSONObject failed, source=" + json, e);
        }
        return objectResult;
    }

    public static JSONArray parseJsonArray(String json) {
        JSONArray objectResult = null;
        try {
            objectResult = JSON.parseArray(json);
        } catch (Exception e) {
            TLog.e(TAG, "parse object to JsonArray failed, source=" + json, e);
        }
        return objectResult;
    }

    public static <T> ArrayList<T> parseArray(String json, Class<T> tClass) {
        ArrayList<T> arrayResult = null;
        try {
            // The list fastjson returns is cast to ArrayList; if that cast throws, the exception
            // is caught like a parse error and null is returned.
            arrayResult = (ArrayList<T>)JSON.parseArray(json, tClass);
        } catch (Exception e) {
            TLog.e(TAG, "parse array failed, source=" + json, e);
        }
        return arrayResult;
    }
}
