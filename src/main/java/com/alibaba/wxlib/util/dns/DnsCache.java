/*
 * Process-wide singleton that maps host names to the IP saved for them last, kept in a
 * ConcurrentHashMap so threads can read and save concurrently.
 */
package com.alibaba.wxlib.util.dns;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 最近一次成功解析的域名ip，域名解析失败时使用
 */
public class DnsCache {

    private static final DnsCache instance = new DnsCache();

    private final Map<String, String> mCache = new ConcurrentHashMap<String, String>();

    public static DnsCache getInstance() {
        return instance;
    }

    public String getDnsCache(String host) {
        return host == null ? null : mCache.get(host);
    }

    public void saveDnsCache(String host, String ip) {
        // A null host or ip is ignored, since ConcurrentHashMap rejects nulls; a later save
        // replaces the earlier IP.
        if (host != null && ip != null) {
            mCache.put(host, ip);
        }
    }
}
