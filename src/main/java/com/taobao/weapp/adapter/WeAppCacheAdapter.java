package com.taobao.weapp.adapter;

/**
 * 缓存适配器接口: a memory cache and a persisted cache, each with a lifetime in seconds.
 */
public interface WeAppCacheAdapter {

    boolean putMemoryCache(String key, Object value, long expire);

    Object getFromMemoryCache(String key);

    boolean putPersistedCache(String key, Object value, long expire);

    Object getFromPersistedCache(String key);
}
