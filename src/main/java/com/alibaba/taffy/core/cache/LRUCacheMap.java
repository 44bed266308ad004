/*
 * Bounds a map to cacheSize entries, dropping the least recently accessed ones and telling the
 * listener about each, both after a put that overflows and when the size is lowered.
 */
package com.alibaba.taffy.core.cache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 按访问顺序淘汰的定长缓存，淘汰的条目通知给监听者
 */
public class LRUCacheMap<K, V> extends LinkedHashMap<K, V> {

    private int cacheSize;
    private final CacheMapListener<K, V> listener;

    public LRUCacheMap(int cacheSize, CacheMapListener<K, V> listener) {
        // The third argument true orders entries by access, so get moves an entry to the end and
        // iteration starts at the least recently used one.
        super(16, 0.75f, true);
        this.cacheSize = cacheSize;
        this.listener = listener;
    }

    public int getCacheSize() {
        return cacheSize;
    }

    /**
     * 缩小容量时立即淘汰最久未用的条目
     */
    public void setCacheSize(int cacheSize) {
        this.cacheSize = cacheSize;
        List<Map.Entry<K, V>> expired = new ArrayList<Map.Entry<K, V>>();
        Iterator<Map.Entry<K, V>> it = entrySet().iterator();
        // Example: 5 entries and a new size of 3 collect the 2 oldest; expired.size() is
        // subtracted because nothing is removed until the loop ends.
        while (size() - expired.size() > cacheSize && it.hasNext()) {
            expired.add(it.next());
        }
        for (Map.Entry<K, V> item : expired) {
            // Entries are removed after iterating, since removing during the entrySet walk would
            // break the iterator.
            remove(item.getKey());
            if (listener != null) {
                listener.onExpire(item.getKey(), item.getValue());
            }
        }
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        // Called by LinkedHashMap after each insert; returning true drops the eldest, so the size
        // stays at most cacheSize, after the listener has been told.
        if (size() > cacheSize) {
            if (listener != null) {
                listener.onExpire(eldest.getKey(), eldest.getValue());
            }
            return true;
        }
        return false;
    }
}
