package mtopsdk.mtop.cache.handler;

import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.domain.ResponseSource;

/**
 * Decides from a request's cache read whether it still needs the network: a kept answer is handed
 * back as it is.
 */
public class CacheStatusHandler {

    public static void handleCacheStatus(ResponseSource responseSource) {
        MtopResponse cached = responseSource.rpcCache;
        if (cached != null) {
            responseSource.cacheResponse = cached;
            responseSource.requireConnection = false;
        }
    }
}
