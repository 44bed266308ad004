package com.alibaba.taffy.core.cache;

/**
 * 缓存淘汰监听
 */
public interface CacheMapListener<K, V> {
    /**
     * 条目因超出容量被移出缓存时回调
     */
    void onExpire(K key, V value);
}
