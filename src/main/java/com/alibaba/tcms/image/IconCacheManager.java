package com.alibaba.tcms.image;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 通知图标的内存缓存
 */
public class IconCacheManager {

    private static final IconCacheManager instance = new IconCacheManager();

    private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static IconCacheManager getInstance() {
        return instance;
    }

    public Bitmap get(String key) {
        return key == null ? null : mCache.get(key);
    }

    public void put(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            mCache.put(key, bitmap);
        }
    }
}
