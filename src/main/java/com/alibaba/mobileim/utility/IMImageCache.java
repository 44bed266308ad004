/*
 * Image cache for the Volley ImageLoader, with one instance per root directory held in a static
 * map. getBitmap looks up the md5 of the url in memory. On a miss it decodes the file named by
 * that md5 under the root, downsampled until the longer side is at most 1024, and keeps the result
 * in memory. putBitmap only fills memory; this class never writes files.
 */
package com.alibaba.mobileim.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.text.TextUtils;

import com.alibaba.android.volley.toolbox.ImageLoader;
import com.alibaba.mobileim.channel.util.WXUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 聊天图片缓存：内存里按 url 的 md5 保存缩略图；内存没有时读目录下以 md5 命名的图片文件。
 * 每个目录一个实例。
 */
public class IMImageCache implements ImageLoader.ImageCache {

    private static final Map<String, IMImageCache> sCaches = new HashMap<String, IMImageCache>();

    /** 单个文件解码时的最大边长，超过则按 2 的幂缩小 */
    private static final int MAX_DECODE_SIDE = 1024;

    private final String mRootPath;

    private final LruCache<String, Bitmap> mMemCache;

    private IMImageCache(String rootPath) {
        mRootPath = rootPath;
        // 内存缓存占可用内存的 1/8
        int maxSize = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8);
        mMemCache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Row bytes times height gives the pixel buffer size, matching the byte limit.
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    public static synchronized IMImageCache findOrCreateCache(Context context, String rootPath) {
        // A null root is stored under the empty-string key. That instance has no directory, so its
        // getBitmap only checks memory.
        String key = rootPath == null ? "" : rootPath;
        IMImageCache cache = sCaches.get(key);
        if (cache == null) {
            cache = new IMImageCache(rootPath);
            sCaches.put(key, cache);
        }
        return cache;
    }

    /**
     * key 为 url 的 md5
     */
    public Bitmap getBitmapFromMemCache(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return mMemCache.get(key);
    }

    @Override
    public Bitmap getBitmap(String url) {
        String key = WXUtil.getMD5Value(url);
        Bitmap bitmap = getBitmapFromMemCache(key);
        // Returns at once on a memory hit, when the url yields no md5, or when there is no
        // directory to read.
        if (bitmap != null || key == null || TextUtils.isEmpty(mRootPath)) {
            return bitmap;
        }
        File file = new File(mRootPath, key);
        if (!file.isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int sample = 1;
        // For example, 3000x2000: 3000 > 1024 gives 2, 1500 > 1024 gives 4, and 750 stops, so the
        // image decodes at about 750x500. If the bounds cannot be read, the size is -1 and the
        // sample stays 1.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_DECODE_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        try {
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        } catch (OutOfMemoryError e) {
            bitmap = null;
        }
        if (bitmap != null) {
            mMemCache.put(key, bitmap);
        }
        return bitmap;
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        String key = WXUtil.getMD5Value(url);
        if (key == null || bitmap == null) {
            return;
        }
        mMemCache.put(key, bitmap);
    }
}
