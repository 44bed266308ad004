/*
 * Keeps prefetch results in a serializable wrapper around a HashMap, keyed by string. put and get
 * go straight to that map, so putting an existing key replaces its earlier result, and get on an
 * unknown key returns null.
 */
package com.alibaba.triver.kit.alibaba.prefetch.dataprefetch.cloud;

import java.io.Serializable;
import java.util.HashMap;

import tb.ComponentRegistry;

public class TriverDataPrefetchResultMap implements Serializable {
    private final HashMap<String, com.alibaba.triver.kit.alibaba.prefetch.dataprefetch.TriverDataPrefetchResult> dataMap = new HashMap<>();

    static {
        ComponentRegistry.register(94761908);
        ComponentRegistry.register(1028243835);
    }

    public void put(String key, com.alibaba.triver.kit.alibaba.prefetch.dataprefetch.TriverDataPrefetchResult result) {
        dataMap.put(key, result);
    }

    public com.alibaba.triver.kit.alibaba.prefetch.dataprefetch.TriverDataPrefetchResult get(String key) {
        return dataMap.get(key);
    }
}
