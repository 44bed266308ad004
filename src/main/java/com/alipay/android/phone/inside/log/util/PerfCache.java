/*
 * Declares a performance log cache: a static map from string keys to type, code and remark
 * records, shared by every PerfCache instance.
 */
package com.alipay.android.phone.inside.log.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class used for 性能日志缓存
 */
public class PerfCache {

    private static Map<String, PerfCacheItem> mCacheItem = new HashMap<>();

    class PerfCacheItem {
        public String mType;
        public String mCode;
        public List<String> mRemarks;
    }

    public void start(String type, String code) {
    }

    public void start(String type, String code, String... remarks) {
    }
}
