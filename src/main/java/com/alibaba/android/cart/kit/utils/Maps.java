/*
 * Fluent builder that fills a HashMap one entry at a time.
 */
package com.alibaba.android.cart.kit.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 逐项构造Map：Maps.&lt;K, V&gt;builder().add(k, v).make()
 */
public class Maps {

    public static <K, V> Builder<K, V> builder() {
        return new Builder<K, V>();
    }

    public static class Builder<K, V> {
        private final Map<K, V> map = new HashMap<K, V>();

        public Builder<K, V> add(K key, V value) {
            // HashMap rules apply: a repeated key keeps the last value, and null keys and values
            // are allowed.
            map.put(key, value);
            return this;
        }

        public Map<K, V> make() {
            // Returns the builder's own map rather than a copy, so later add calls still change
            // it.
            return map;
        }
    }
}
