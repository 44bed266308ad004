package com.taobao.android.shop.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.ultron.expr.ExpressionExt;
import com.taobao.weapp.WeAppEngine;

import java.util.Map;

/**
 * Reads the shop's ids out of a WeApp engine's data pool, and resolves the shop page's payload
 * values that point into the page's root payload, as ShopUtils does for the shop home page.
 */
public class EngineIdUtils {

    /**
     * A string of the form "${a.b}" is replaced by what stands at that path of the root; objects
     * and arrays are resolved in place, member by member; other values stay as they are.
     */
    public static Object resolveValue(JSONObject root, Object value) {
        if (value instanceof String) {
            return ExpressionExt.evaluate(root, (String) value);
        }
        if (value instanceof JSONObject) {
            for (Map.Entry<String, Object> entry : ((JSONObject) value).entrySet()) {
                entry.setValue(resolveValue(root, entry.getValue()));
            }
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.size(); i++) {
                array.set(i, resolveValue(root, array.get(i)));
            }
        }
        return value;
    }

    /** the seller's id ("seller_id", else "user_id") of the engine's page, or null */
    public static String getUserId(WeAppEngine engine) {
        Object value = getFromDataPool(engine, "seller_id");
        return value != null ? value.toString() : toString(getFromDataPool(engine, "user_id"));
    }

    public static String getShopId(WeAppEngine engine) {
        return toString(getFromDataPool(engine, "shop_id"));
    }

    private static Object getFromDataPool(WeAppEngine engine, String key) {
        return engine == null ? null : engine.getFromDataPool(key);
    }

    private static String toString(Object value) {
        return value == null ? null : value.toString();
    }
}
