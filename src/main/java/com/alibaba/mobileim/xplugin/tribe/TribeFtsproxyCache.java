/*
 * Keeps a static, size-bounded map from network URLs to their fts addresses. put stores a pair
 * only when the key is a network URL and the value is not, and get returns its input unchanged
 * whenever no such mapping applies.
 */
package com.alibaba.mobileim.xplugin.tribe;

import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.webkit.URLUtil;

/**
 * http真实地址到fts地址的缓存。
 * 没有缓存时返回原始路径。
 */
public class TribeFtsproxyCache {

    /**
     * Static, so one cache is shared by every caller; LruCache holds at most 50 entries and evicts
     * the least recently used mapping when a new one would exceed that.
     */
    private static LruCache<String, String> map = new LruCache<String, String>(50);

    /**
     * 填入key和value
     *
     * @param httpUrl http真实地址
     * @param ftsUrl  映射成的fts地址
     */
    public static void put(String httpUrl, String ftsUrl) {
        if (!TextUtils.isEmpty(httpUrl) && !TextUtils.isEmpty(ftsUrl) && URLUtil.isNetworkUrl(httpUrl) && !URLUtil.isNetworkUrl(ftsUrl))
            map.put(httpUrl, ftsUrl);
    }

    /**
     * 通过http的真实地址,返回映射的fts地址(内置httpUrl的简单判断)
     *
     * @param httpUrl http真实地址
     * @return 转换成的fts地址
     */
    public static String get(String httpUrl) {
        // Empty or non-network input is returned as is, so get("abc") yields "abc" without a
        // lookup.
        if (TextUtils.isEmpty(httpUrl) || !URLUtil.isNetworkUrl(httpUrl))
            return httpUrl;
        String ftsUrl = map.get(httpUrl);
        if (TextUtils.isEmpty(ftsUrl))
            return httpUrl;
        else
            return ftsUrl;
    }
}
