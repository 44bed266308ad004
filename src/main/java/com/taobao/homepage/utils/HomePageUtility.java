package com.taobao.homepage.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

/**
 * Helpers of the home page's data.
 */
public class HomePageUtility {

    /** A flag of the page's data or settings: "true" (any case) or "1". */
    public static boolean toBoolean(String value) {
        return value != null && ("true".equalsIgnoreCase(value.trim()) || "1".equals(value.trim()));
    }

    /** Whether a card takes the whole row: it names a template whose columnType is not "half". */
    public static boolean isFullSpan(JSONObject template) {
        return template != null && !TextUtils.equals(template.getString("columnType"), "half");
    }
}
