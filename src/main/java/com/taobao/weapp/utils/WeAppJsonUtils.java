package com.taobao.weapp.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.taobao.weapp.protocol.WeAppProtocol;

import java.util.List;
import java.util.Map;

/**
 * JSON reading and writing of the page descriptions (fastjson).
 */
public class WeAppJsonUtils {

    /** The object of clazz that the text describes; null for empty text. */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json) || clazz == null) {
            return null;
        }
        return JSON.parseObject(json, clazz);
    }

    /** A component or other part of a protocol, from its JSON text. */
    public static <T> T fromJsonProtocolStr(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    public static WeAppProtocol fromWeAppProtocol(String json) {
        return fromJson(json, WeAppProtocol.class);
    }

    /** The items of a JSON array; null for empty text. */
    public static <T> List<T> getList(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json) || clazz == null) {
            return null;
        }
        return JSON.parseArray(json, clazz);
    }

    /** A JSON object as a map; it throws on text that is no JSON object. */
    public static Map<String, Object> parseToMap(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return JSON.parseObject(json, new TypeReference<Map<String, Object>>() {
        });
    }

    public static String JsonObjToJsonStr(Object obj) {
        return JSON.toJSONString(obj);
    }
}
