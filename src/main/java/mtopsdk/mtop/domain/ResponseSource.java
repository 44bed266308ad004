package mtopsdk.mtop.domain;

import anetwork.channel.Request;
import anetwork.network.cache.CacheStat;
import mtopsdk.mtop.MtopProxy;
import mtopsdk.mtop.cache.CacheManager;

/**
 * Where a request's answer comes from: the cache (cacheResponse, when no connection is needed) or
 * the network. The cache key is the API with the request's data; the block is the API.
 */
public class ResponseSource {

    public final MtopProxy mtopProxy;
    public final CacheManager cacheManager;
    public boolean requireConnection = true;
    public boolean isAsync;
    /** what the cache holds for the request, or null */
    public MtopResponse rpcCache;
    /** the answer handed back without a connection */
    public MtopResponse cacheResponse;
    public CacheStat cacheStat;

    public ResponseSource(MtopProxy mtopProxy, Request request, CacheManager cacheManager) {
        this.mtopProxy = mtopProxy;
        this.cacheManager = cacheManager;
    }

    public String getCacheKey() {
        MtopRequest mtopRequest = mtopProxy.getMtopRequest();
        return mtopRequest.getKey() + "?" + mtopRequest.getData();
    }

    public String getCacheBlock() {
        return mtopProxy.getMtopRequest().getKey();
    }
}
