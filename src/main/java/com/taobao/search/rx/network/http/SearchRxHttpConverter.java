/*
 * Turns a raw response body into a bean in two steps: the bytes are decoded as UTF-8 into a
 * JSONObject, and then a subclass maps that object to T.
 */
package com.taobao.search.rx.network.http;

import android.support.annotation.Nullable;

import org.json.JSONObject;

/**
 * @param <T> 需要转化成的类型
 */
public abstract class SearchRxHttpConverter<T> {

    /**
     * Returns null without calling the subclass when the bytes do not parse, so convertJson2Bean
     * is only ever given a non-null object.
     */
    public T convert(byte[] data) {
        JSONObject json = byte2Json(data);
        return json == null ? null :convertJson2Bean(json);
    }

    @Nullable
    private JSONObject byte2Json(byte[] data) {
        JSONObject result = null;
        try {
            // Null data, or text that is not a JSON object, throws here; the catch prints the
            // trace and leaves result null.
            result = new JSONObject(new String(data, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @param json 从byte转化的json对象
     * @return 需要转化成的类型
     */
    protected abstract T convertJson2Bean(JSONObject json);
}
