package com.alibaba.triver.prefetch.mtop;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The last shop page data fetched for a shop link, which the next start of the same link parses at once. */
public class ShopFetchUrlCache {
    private static final ShopFetchUrlCache INSTANCE = new ShopFetchUrlCache();

    private final Map<String, String> data = new ConcurrentHashMap<>();

    public static ShopFetchUrlCache getInstance() {
        return INSTANCE;
    }

    public String get(String url) {
        return url == null ? null : data.get(url);
    }

    public void put(String url, String fetched) {
        if (url != null && fetched != null) {
            data.put(url, fetched);
        }
    }
}
