package com.taobao.android.shop.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONPath;
import com.taobao.weapp.WeAppEngine;

/**
 * Reads the shop's ids out of a WeApp engine's data pool, and resolves the shop page's payload
 * values that point into the page's root payload.
 */
public class EngineIdUtils {

    private static final String ROOT_PATH_PREFIX = "$.";

    /**
     * A string value of the form "$.a.b" names a path in the root payload and is replaced by what
     * stands there; every other value stays as it is.
     */
    public static Object resolveValue(JSONObject root, Object value) {
        if (root == null || !(value instanceof String) || !((String) value).startsWith(ROOT_PATH_PREFIX)) {
            return value;
        }
        return JSONPath.eval(root, (String) value);
    }

    public static String getUserId(WeAppEngine engine) {
        return getFromDataPool(engine, "userId");
    }

    public static String getShopId(WeAppEngine engine) {
        return getFromDataPool(engine, "shopId");
    }

    private static String getFromDataPool(WeAppEngine engine, String key) {
        Object value = engine == null ? null : engine.getFromDataPool(key);
        return value == null || TextUtils.isEmpty(value.toString()) ? null : value.toString();
    }
}
