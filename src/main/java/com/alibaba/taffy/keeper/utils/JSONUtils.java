/*
 * Parses JSON text with fastjson into a typed object, a JSONObject or an ArrayList, and turns any
 * exception into a null result after printing the stack trace and logging the source under TAG.
 * The three methods share only TAG and can be called in any order.
 */
package com.alibaba.taffy.keeper.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taffy.core.util.TLog;

import java.util.ArrayList;

/**
 * provide some json convert functions
 * 
 */
public class JSONUtils {
    public static final String TAG = "JSONUtils";

    public static <T> T parseObject(String sourceJson, Class<T> clazz) {
        // Stays null when parsing throws, so callers must check for null.
        T result = null;

        try {
            result = JSON.parseObject(sourceJson, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            TLog.e(TAG,
                    "parse object failed, source=" + sourceJson);
        }

        return result;
    }

    public static JSONObject parseObject(String text) {
        JSONObject result = null;

        try {
            result = JSON.parseObject(text);
        } catch (Exception e) {
            e.printStackTrace();
            TLog.e(TAG,
                    "parse object to JSONObject failed, source=" + text);
        }

        return result;
    }

    public static <T> ArrayList<T> parseArray(String sourceJson,
            Class<T> clazz) {
        ArrayList<T> result = null;

        try {
            // The cast sits inside the try, so its failure is handled the same way as a parse
            // error.
            result = (ArrayList<T>) JSON.parseArray(sourceJson, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            TLog.e(TAG,
                    "parse array failed, source=" + sourceJson);
        }

        return result;
    }
}
