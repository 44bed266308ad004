package com.cyrarex.feimagesearch.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

public class FJsonUtil {

    /**
     * The bean that the JSON text gives, or null for empty or unreadable text.
     */
    public static <T> T parseJava(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }
}
