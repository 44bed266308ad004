/*
 * String-keyed store of entries holding bytes and two expiry times. isExpired compares only ttl
 * with wall-clock time and ignores softTtl.
 */
package com.alibaba.mobileim.utility;

/**
 * 以 key 存取数据的缓存
 */
public interface Cache {

    Entry get(String key);

    void put(String key, Entry entry);

    /**
     * 一条缓存数据；ttl/softTtl 为过期时刻（毫秒），Long.MAX_VALUE 表示不过期
     */
    class Entry {
        public byte[] data;
        public long ttl;
        public long softTtl;

        public boolean isExpired() {
            return ttl < System.currentTimeMillis();
        }
    }
}
