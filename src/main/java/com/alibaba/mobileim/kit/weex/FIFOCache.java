/*
 * Bounded map that drops entries in insertion order, calling onClear on Clearable values as they
 * are dropped. The LinkedHashMap runs in insertion order, and removeEldestEntry evicts the oldest
 * entry once a put pushes size past mMaxCount; e.g. with mMaxCount 2, putting a, b, c clears and
 * drops a. put, get and clear all synchronize on the FIFOCache instance.
 */
package com.alibaba.mobileim.kit.weex;

import android.support.annotation.NonNull;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class FIFOCache<K, V> extends Cache<K, V> {
    private static final String TAG = "FIFOCache";
    /**
     * This initializer runs after super(key, size) returns, so it sees whatever mMaxCount the
     * superclass constructor set; false selects insertion order rather than access order.
     */
    private LinkedHashMap<K, V> cache = new LinkedHashMap<K, V>(mMaxCount, 0.75f, false) {

        @Override
        protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
            if (size() > mMaxCount) {
                Object value = eldest.getValue();
                if (value instanceof Clearable) {
                    ((Clearable) value).onClear();
                }
            }
            return size() > mMaxCount;
        }
    };

    public FIFOCache(String key, int size) {
        super(key, size);
    }

    /**
     * Removing before re-putting moves a replaced key to the newest position, since insertion
     * order keeps a re-inserted key in its old place. The old value is cleared only when equals
     * says it differs from the new one.
     */
    @Override
    public void put(@NonNull K key, @NonNull V value) {
        synchronized (this) {
            if (cache.containsKey(key)) {
                V oldValue = cache.get(key);
                if (!oldValue.equals(value) && oldValue instanceof Clearable) {
                    ((Clearable) oldValue).onClear();
                }
                cache.remove(key);
            }
            cache.put(key, value);
        }
    }

    @Override
    public V get(@NonNull K key) {
        synchronized (this) {
            return cache.get(key);
        }
    }

    /**
     * onClear runs for every value while the entries are still in the map, and the map is emptied
     * only afterwards.
     */
    @Override
    public void clear() {
        synchronized (this) {
            Set<Map.Entry<K, V>> entries = cache.entrySet();
            for (Map.Entry<K, V> entry : entries) {
                Object value = entry.getValue();
                if (value instanceof Clearable) {
                    ((Clearable) value).onClear();
                }
            }
            cache.clear();
        }
    }
}
