/*
 * Static wrappers over the persisted cache that log and swallow exceptions instead of throwing
 * them.
 */
package com.taobao.weapp.tb.utils;

import android.taobao.cache.Cache;
import android.text.TextUtils;

import com.taobao.weapp.utils.LogUtils;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class CacheUtils implements IMTOPDataObject {
    public final static String CACHE_KEY_SEP = "_";

    public CacheUtils() {
    }

    /**
     * Deletes any existing entry before writing, and returns false when the write reports failure
     * or throws.
     */
    public static boolean putCache(String key, Object data) {
        boolean success = false;
        try {
            Cache.delPersistedCache(key);
            success = Cache.putPersistedCache(key, data);
        } catch (Exception e) {
            LogUtils.print("CacheUtils put cache failed, key is "+key+", data is "+data+", exception is "+e.getMessage());
        }
        return success;
    }

    public static Object getCache(String key) {
        Object data = null;
        // A null or empty key returns null without touching the cache.
        if (!TextUtils.isEmpty(key)) {
            try {
                data = Cache.getPersistedObj(key);
            } catch (Exception e) {
                LogUtils.print("CacheUtils get cache failed, key is "+key+", exception is "+e.getMessage());
            }
        }
        return data;
    }

    /**
     * The type argument is ignored, so the result is the same as getCache(key).
     */
    public static Object getCache(String key, Class<?> type) {
        return getCache(key);
    }
}
