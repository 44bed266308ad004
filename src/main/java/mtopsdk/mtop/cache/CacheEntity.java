package mtopsdk.mtop.cache;

import mtopsdk.mtop.domain.ResponseSource;

/**
 * What an asynchronous request's listener needs to write the answer into the cache: whether the
 * API's cache is on, and the request's response source (null when it is off).
 */
public class CacheEntity {

    public final boolean apiCacheSwitchOpen;
    public final ResponseSource responseSource;

    public CacheEntity(boolean apiCacheSwitchOpen, ResponseSource responseSource) {
        this.apiCacheSwitchOpen = apiCacheSwitchOpen;
        this.responseSource = responseSource;
    }
}
