package com.alibaba.triver.utils;

import android.graphics.drawable.Drawable;
import android.util.LruCache;

/** The mini app kit's cache of loaded images by their URL, so that a page shown again gets its image at once. */
public class ImageCache {
    private static final LruCache<String, Drawable> CACHE = new LruCache<>(32);

    public static Drawable get(String url) {
        return url == null ? null : CACHE.get(url);
    }

    public static void put(String url, Drawable drawable) {
        if (url != null && drawable != null) {
            CACHE.put(url, drawable);
        }
    }
}
