package com.taobao.search.weex.data;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Reads a Weex part of the answer: its template type ({@code tItemType}) and its data
 * ({@code model}).
 */
public class WeexStandardParser {

    /** Null for a null object or one without a template type. */
    public static WeexStandardBean parse(JSONObject object) {
        if (object == null) {
            return null;
        }
        String tItemType = object.optString("tItemType");
        if (TextUtils.isEmpty(tItemType)) {
            return null;
        }
        WeexStandardBean bean = new WeexStandardBean();
        bean.tItemType = tItemType;
        bean.model = object.optJSONObject("model");
        return bean;
    }
}
