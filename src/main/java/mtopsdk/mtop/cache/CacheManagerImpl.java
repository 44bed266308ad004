/*
 * Callers read and write answers by a cache key inside a block. Both are joined into one store
 * key, and each successful write is also announced to the registered split listeners. A header
 * check decides whether a fresh answer may be written at all.
 */
package mtopsdk.mtop.cache;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import anetwork.channel.Request;
import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Keeps API answers in a store (in memory unless one is given), by block and cache key. An answer
 * whose headers say "no-store" or "no-cache" is not kept.
 */
public class CacheManagerImpl implements CacheManager {

    /**
     * Keys are "block/key": block "mtop.a$1.0" and key "k1" give "mtop.a$1.0/k1", and a null block
     * gives "null/k1".
     */
    private final Map<String, MtopResponse> store;
    /**
     * Being a set, a listener added twice is registered once, and iteration walks the snapshot
     * taken when it starts.
     */
    private final Set<CacheResponseSplitListener> splitListeners = new CopyOnWriteArraySet<CacheResponseSplitListener>();

    /** @param store where the answers are kept; null for a new one in memory */
    public CacheManagerImpl(Map<String, MtopResponse> store) {
        this.store = store != null ? store : new ConcurrentHashMap<String, MtopResponse>();
    }

    @Override
    public boolean isNeedReadCache(Request request, MtopListener listener) {
        // The listener plays no part here; any non-null request reads the cache.
        return request != null;
    }

    @Override
    public boolean isNeedWriteCache(Map<String, List<String>> headers) {
        // Null headers, or headers without cache-control, allow the write.
        if (headers != null) {
            for (Map.Entry<String, List<String>> header : headers.entrySet()) {
                // The header name matches in any case and the value matches as a substring, so
                // "max-age=0, no-cache" refuses the write while "max-age=60" allows it.
                if ("cache-control".equalsIgnoreCase(header.getKey()) && header.getValue() != null) {
                    for (String value : header.getValue()) {
                        if (value != null && (value.contains("no-store") || value.contains("no-cache"))) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    @Override
    public MtopResponse getCache(String cacheKey, String cacheBlock) {
        return cacheKey == null ? null : store.get(cacheBlock + "/" + cacheKey);
    }

    @Override
    public boolean putCache(String cacheKey, String cacheBlock, MtopResponse response) {
        // Checked before the store is touched, so a refused put reaches no listener.
        if (cacheKey == null || response == null) {
            return false;
        }
        store.put(cacheBlock + "/" + cacheKey, response);
        // Listeners get the bare cacheKey, not the joined store key, on the writing thread after
        // the answer is stored.
        for (CacheResponseSplitListener listener : splitListeners) {
            listener.onCacheWritten(cacheKey, response);
        }
        return true;
    }

    @Override
    public void addCacheResponseSplitListener(CacheResponseSplitListener listener) {
        if (listener != null) {
            splitListeners.add(listener);
        }
    }
}
