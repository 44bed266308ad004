/*
 * Stores small values in one private SharedPreferences file, and init must run first. Before init,
 * putCache returns false and getCache returns the default. Strings are stored verbatim and other
 * values as fastjson JSON text, and getCache reverses this by class.
 */
package com.taobao.aiimage.sdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.aiimage.sdk.common.log.MLog;

public class Cache {

    private static SharedPreferences preferences;

    /**
     * 初始化缓存
     * @param context Context
     */
    public static void init(Context context) {
        try {
            // If this throws, preferences keeps its previous value (null on the first call), and
            // the failure is only logged.
            preferences = context.getSharedPreferences("ali_ai_image", Context.MODE_PRIVATE);
        } catch (Throwable throwable) {
            MLog.loge("AiImageView", "", throwable);
        }
    }

    /**
     * 设置缓存
     * @param key String
     * @param value Object
     * @return 缓存设置是否成功
     */
    public static boolean putCache(String key, Object value) {
        if (preferences == null || TextUtils.isEmpty(key) || value == null) {
            return false;
        }
        try {
            SharedPreferences.Editor editor = preferences.edit();
            if (value instanceof String) {
                editor.putString(key, value.toString());
            } else {
                // For example, a Long 5 is stored as the text 5 and a map as {"k":"v"}.
                editor.putString(key, JSONObject.toJSONString(value));
            }

            // apply writes asynchronously, so the method returns without waiting for the disk
            // write.
            editor.apply();
        } catch (Throwable throwable) {
            MLog.loge("AiImageView", "putCache", throwable);
        }

        return true;
    }

    /**
     * 获取缓存
     * @param key String
     * @param tClass Class<T>
     * @param defaultValue T
     * @param <T> 泛型
     * @return T
     */
    public static <T> T getCache(String key, Class<T> tClass, T defaultValue) {
        if (preferences == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        T result = null;
        try {
            if (tClass == String.class) {
                // Strings are stored as-is by putCache, so they are read back without parsing.
                String rawString = preferences.getString(key, null);
                return rawString != null ? tClass.cast(rawString) : defaultValue;
            }
            // A missing key falls back to the default written as JSON. For example, a default of
            // -1L becomes "-1" and parses back to -1.
            String cacheString = preferences.getString(key, JSON.toJSONString(defaultValue));
            result = JSON.parseObject(cacheString, tClass);
        } catch (Throwable throwable) {
            MLog.loge("AiImageView", "cleanCache", throwable);
        }

        // A failed parse leaves result null, so a stored value of the wrong shape also yields the
        // default.
        return result != null ? result : defaultValue;
    }
}
