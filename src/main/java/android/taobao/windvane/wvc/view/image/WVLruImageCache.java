/*
 * Keeps decoded bitmaps in one process-wide LRU cache keyed by URL and sized in kilobytes. A side
 * set records every key that is put, so evictAll can recycle those bitmaps before clearing the
 * cache. On SDK levels up to Honeycomb no cache is created, so every method does nothing and get
 * returns null.
 */
package android.taobao.windvane.wvc.view.image;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.taobao.windvane.util.TaoLog;
import android.util.LruCache;

import java.util.HashSet;

/**
 * @Description 图片的内存缓存
 */
public class WVLruImageCache {

    private static final String TAG = "WVLruImageCache";

    private static WVLruImageCache memoryCache;

    private LruCache<String, Bitmap> mLruImageCache;

    /**
     * Keys that LruCache evicts on its own remain here; evictAll then finds no bitmap for them and
     * skips them.
     */
    private HashSet<String> urlKey = new HashSet<>();

    /**
     * maxMemory is in bytes, so dividing by 102400 gives a hundredth of it in KB; a 256 MB heap of
     * 268435456 bytes yields 2621.
     */
    public WVLruImageCache() {
        // 图片最大占用最大可用内存的1/100，单位为KB
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 102400L);
        TaoLog.d(TAG, "maxSize:" + maxSize);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            mLruImageCache = new LruCache<String, Bitmap>(maxSize) {
                // Entries are weighed in KB to match maxSize, so a bitmap under 1024 bytes counts
                // as 0.
                @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    // 获取Bitmap占用的内存大小
                    return bitmap.getByteCount() / 1024;
                }
            };
        }
    }

    public static synchronized WVLruImageCache getInstance() {
        // Lazily creates the one shared instance on the first call; later calls return the same
        // object.
        if (memoryCache == null) {
            synchronized (WVLruImageCache.class) {
                if (memoryCache == null) {
                    memoryCache = new WVLruImageCache();

                }
            }
        }
        return memoryCache;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public Bitmap get(String key) {
        if (mLruImageCache != null && null != key) {
            Bitmap bitmap = mLruImageCache.get(key);
            // A recycled bitmap is treated as a miss, so callers never receive one that can't be
            // drawn.
            if (bitmap != null && !bitmap.isRecycled()) {
                if (TaoLog.getLogStatus()) {
                    TaoLog.d(TAG, "get from cache, " + key + " size:" + bitmap.getByteCount() + " total:" + mLruImageCache.size());
                }
                return bitmap;
            }

        }
        return null;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public void put(String key, Bitmap value) {
        if (mLruImageCache != null && null != key && value != null) {
            mLruImageCache.put(key, value);
            urlKey.add(key);
            if (TaoLog.getLogStatus()) {
                TaoLog.d(TAG, "put cache, " + key + " size:" + value.getByteCount() + " total:" + mLruImageCache.size());
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public void remove(String key) {
        if (mLruImageCache != null && null != key) {
            Bitmap bitmap = mLruImageCache.get(key);
            // The bitmap is recycled before removal, so any view still holding it can no longer
            // draw it.
            if (bitmap != null) {
                bitmap.recycle();
            }
            mLruImageCache.remove(key);
            urlKey.remove(key);
            if (TaoLog.getLogStatus()) {
                TaoLog.d(TAG, "remove cache, " + key);
            }
        }
    }

    /**
     * 如果在使用过程中发现内存紧张时候，可以尝试释放内存的策略，调用这个方法，释放所有内存
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public void evictAll() {
        if (mLruImageCache != null) {
            // Recycles each recorded bitmap that is still cached, then empties the cache.
            for (String key : urlKey) {
                if (mLruImageCache != null && null != key) {
                    Bitmap bitmap = mLruImageCache.get(key);
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                }
            }
            mLruImageCache.evictAll();
        }
    }
}
