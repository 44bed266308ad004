/*
 * Parses JSON text into an object with fastjson; empty text or any parse failure gives null
 * instead of an exception.
 */
package com.alibaba.mobileim.gingko.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.mobileim.channel.util.WxLog;

/**
 * JSON 文本与对象的转换；文本为空或不合法时返回 null
 */
public class JSONWrapper {

    private static final String TAG = "JSONWrapper";

    private JSONWrapper() {
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, cls);
        } catch (RuntimeException e) {
            WxLog.w(TAG, "fromJson: " + e.getMessage());
            return null;
        }
    }
}
