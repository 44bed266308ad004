package com.taobao.weapp.data.cache;

import java.io.Serializable;
import java.util.List;

/**
 * 页面缓存策略: how the pages it names are cached ("loadType": no_cache, sync_cache or
 * async_cache), under which context keys and for how many seconds a cached page stays fresh.
 */
public class WeAppPageCacheStrategyDO implements Serializable {

    public enum LoadType {
        /** never from the cache */
        no_cache,
        /** from the cache while it is fresh, else from the server */
        sync_cache,
        /** from the cache, and the server's answer only updates the cache */
        async_cache
    }

    public String loadType;

    public List<String> cacheKey;

    public long cacheSyncPeriod;

    /** The load type that loadType names; no_cache for a missing or unknown name. */
    public LoadType getLoadType() {
        if (loadType != null) {
            for (LoadType type : LoadType.values()) {
                if (type.name().equals(loadType)) {
                    return type;
                }
            }
        }
        return LoadType.no_cache;
    }

    public boolean isNoCache() {
        return getLoadType() == LoadType.no_cache;
    }

    public boolean isAsyncCache() {
        return getLoadType() == LoadType.async_cache;
    }
}
