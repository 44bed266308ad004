package com.garroto.sentry.util;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * A map from a key to the values put under it, in the order they were put; a key whose last value
 * is removed is gone.
 */
public final class MultiMap<K, V> {

    private final HashMap<K, LinkedList<V>> map = new HashMap<>();

    public void put(K key, V value) {
        LinkedList<V> values = map.get(key);
        if (values == null) {
            values = new LinkedList<>();
            map.put(key, values);
        }
        values.add(value);
    }

    public void putAll(K key, Collection<V> values) {
        for (V value : values) {
            put(key, value);
        }
    }

    /**
     * The values under key, or null when there are none.
     */
    public Collection<V> get(K key) {
        return map.get(key);
    }

    public boolean containsKey(K key) {
        return map.containsKey(key);
    }

    /**
     * Removes one value from under key; returns it, or null when it was not there.
     */
    public V remove(K key, V value) {
        LinkedList<V> values = map.get(key);
        if (values == null || !values.remove(value)) {
            return null;
        }
        if (values.isEmpty()) {
            map.remove(key);
        }
        return value;
    }

    /**
     * Removes the key; returns its values, or null when it had none.
     */
    public Collection<V> removeAll(K key) {
        return map.remove(key);
    }
}
