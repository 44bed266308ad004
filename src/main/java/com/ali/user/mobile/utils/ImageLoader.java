/*
 * Holds one process-wide LRU bitmap cache sized in bytes, plus a static decoder that subsamples
 * large image files. getInstance creates the cache lazily. Its limit is an eighth of the VM's
 * maximum memory, measured against each bitmap's byte count.
 */
package com.ali.user.mobile.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;

/**
 * 头像的内存缓存（最多用八分之一的可用内存）和按宽度缩小的解码
 */
public class ImageLoader {
    private static ImageLoader sInstance;
    private final LruCache<String, Bitmap> mMemoryCache;

    private ImageLoader() {
        // For example, a 256 MB heap limit gives a 32 MB cache; beyond that, the least recently
        // used bitmaps are evicted.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
    }

    public static synchronized ImageLoader getInstance() {
        if (sInstance == null) {
            sInstance = new ImageLoader();
        }
        return sInstance;
    }

    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // An existing entry is never replaced, so the first bitmap stored under a key stays until
        // it is evicted.
        if (key != null && bitmap != null && mMemoryCache.get(key) == null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    public Bitmap getBitmapFromMemoryCache(String key) {
        return key == null ? null : mMemoryCache.get(key);
    }

    /**
     * 解码图片文件，宽度缩到不小于reqWidth的最小二的幂分之一
     */
    public static Bitmap decodeSampledBitmapFromResource(String pathName, int reqWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        int inSampleSize = 1;
        // The sample size doubles while the next halving still reaches reqWidth. A 1000px wide
        // image with reqWidth 200 gets 4 (width 250), because 1000/8 = 125 is below 200.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth) {
            inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(pathName, options);
    }
}
