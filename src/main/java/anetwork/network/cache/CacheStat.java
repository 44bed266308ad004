package anetwork.network.cache;

/**
 * How a request's cache read went: whether the cache was read and how long it took (ms).
 */
public class CacheStat {

    public boolean readCache;
    public long readCacheTimeCost;
}
