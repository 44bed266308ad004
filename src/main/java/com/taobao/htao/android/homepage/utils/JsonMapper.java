/*
 * Converts between JSON text and maps or objects with fastjson. Each method returns null instead
 * of throwing when parsing or serializing fails.
 */
package com.taobao.htao.android.homepage.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import java.util.HashMap;
import java.util.Map;

public class JsonMapper {

    private static final String TAG = JsonMapper.class.getSimpleName();

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Map json2map(String jsonString) throws JSONException {
        try {
            // Any parse failure, including malformed text, gives null. The declared JSONException
            // is caught as well.
            return JSON.parseObject(jsonString, HashMap.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static String pojo2json(Object o) {
        String result = null;
        try {
            result = JSON.toJSONString(o);
        } catch (Exception e) {

        }
        return result;
    }

    public static <T> T json2pojo(String jsonString, Class<T> clz) {
        T result = null;
        try {
            // Follows the same rule as json2map: null on any failure.
            result = JSON.parseObject(jsonString, clz);

        } catch (Exception e) {

        }
        return result;
    }

}
