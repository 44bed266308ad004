/*
 * Serializable holder for one prefetch entry: id, type, request params, a dependency string, and a
 * link to a following config that lets entries form a chain.
 */
package com.alibaba.triver.kit.alibaba.prefetch.dataprefetch;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

import tb.ComponentRegistry;

public class TriverDataPrefetchConfig implements Serializable {
    public String id;
    public TriverPrefetchType type;
    public TriverDataPrefetchConfig nextPrefetchConfig;
    public JSONObject params;
    public String prefetchDepends;

    static {
        ComponentRegistry.register(-1205620973);
        ComponentRegistry.register(1028243835);
    }
}
