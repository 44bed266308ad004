package com.alibaba.triver.kit.alibaba.prefetch.dataprefetch;

import java.util.HashMap;
import java.util.Map;

/**
 * The data prefetch's answers by request string: a prefetch marks its request as being fetched, then saves its answer
 * for its cache duration; a page's lookup waits up to its timeout for a request still being fetched.
 */
public class PrefetchStateStore {
    /** Lookup codes of a miss: the answer has expired, none was prefetched, the fetch did not end in time. */
    public static final int EXPIRED = 1;
    public static final int NOT_FOUND = 2;
    public static final int TIMEOUT = 3;

    private static final PrefetchStateStore INSTANCE = new PrefetchStateStore();

    private final Map<String, Entry> entries = new HashMap<>();

    private static class Entry {
        boolean fetching;
        Object result;
        long expireAt;
    }

    public static class PrefetchLookupResult {
        public final boolean hit;
        public final int code;
        public final Object data;

        PrefetchLookupResult(boolean hit, int code, Object data) {
            this.hit = hit;
            this.code = code;
            this.data = data;
        }
    }

    public static PrefetchStateStore getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isCachedOrFetching(String key) {
        Entry entry = entries.get(key);
        return entry != null && (entry.fetching || entry.result != null && entry.expireAt > System.currentTimeMillis());
    }

    public synchronized void setFetching(String key, boolean fetching) {
        Entry entry = entries.get(key);
        if (entry == null) {
            entry = new Entry();
            entries.put(key, entry);
        }
        entry.fetching = fetching;
        notifyAll();
    }

    /** Keeps the answer for the duration (ms) and ends the fetch; the source is where the prefetcher got it from. */
    public synchronized void saveResult(String key, long duration, String source, Object result) {
        Entry entry = new Entry();
        entry.result = result;
        entry.expireAt = System.currentTimeMillis() + duration;
        entries.put(key, entry);
        notifyAll();
    }

    public synchronized PrefetchLookupResult lookup(String key, int timeout) {
        long deadline = System.currentTimeMillis() + timeout;
        Entry entry = entries.get(key);
        while (entry != null && entry.fetching) {
            long wait = deadline - System.currentTimeMillis();
            if (wait <= 0) {
                return new PrefetchLookupResult(false, TIMEOUT, null);
            }
            try {
                wait(wait);
            } catch (InterruptedException e) {
                return new PrefetchLookupResult(false, TIMEOUT, null);
            }
            entry = entries.get(key);
        }
        if (entry == null || entry.result == null) {
            return new PrefetchLookupResult(false, NOT_FOUND, null);
        }
        if (entry.expireAt <= System.currentTimeMillis()) {
            return new PrefetchLookupResult(false, EXPIRED, null);
        }
        return new PrefetchLookupResult(true, 0, entry.result);
    }
}
