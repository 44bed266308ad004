/*
 * Keeps decoded BitmapDrawables in an LRU cache sized by bitmap bytes, with an optional BitmapPool
 * as a second lookup. set wraps each drawable in an Entry that records its byte size once. get
 * checks the LRU, then the pool, drops recycled bitmaps and hands the result to a callback. When a
 * RecyclingBitmapDrawable leaves the LRU it is released from the cache. setBitmapPool and
 * trimMemory change the cache's limit or its contents.
 */
package com.taobao.phenix.memcache;

import android.annotation.SuppressLint;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.text.format.Formatter;

import com.taobao.phenix.bitmaps.BitmapPool;
import com.taobao.phenix.bitmaps.RecyclingBitmapDrawable;
import com.taobao.phenix.intf.IImageMemCache;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.toolbox.Logger;

public class PhenixMemCache implements IImageMemCache {
    private LruImageCache mMemCache;
    private Context mContext = null;
    private BitmapPool mBitmapPool;

    @SuppressLint("NewApi")
    public PhenixMemCache(Context context, int maxSize) {
        // Only the application context is kept, for size formatting and for the size lookup in
        // setBitmapPool.
        mContext = context.getApplicationContext();
        // The starting limit is the fixed size constant, measured against the byte sizes that
        // Entry records.
        mMemCache = new LruImageCache(Phenix.Builder.MEM_CACHE_FIXED_SIZE);
        Logger.i("PHENIX.ALL", "[MemCache] init max memory cache size:%s",
                Formatter.formatFileSize(mContext, mMemCache.maxSize()));
    }

    @Override
    public void setBitmapPool(BitmapPool pool) {
        mBitmapPool = pool;
        // Without a pool the LRU is the only store, so its limit is recomputed from
        // Phenix.getMaxAvailableSize and resized only if it differs. A non-null pool leaves the
        // limit as it is.
        if (mBitmapPool == null) {
            int newMaxSize = Phenix.getMaxAvailableSize(mContext, Phenix.Builder.MEM_CACHE_LIMIT_SIZE);
            if (newMaxSize != mMemCache.maxSize()) {
                mMemCache.resize(newMaxSize);
                Logger.i("PHENIX.ALL", "[MemCache] re-init max memory cache size:%s",
                        Formatter.formatFileSize(mContext, mMemCache.maxSize()));
            }
        }
    }

    @Override
    public void trimMemory(int level) {
        report();
        // Half of the current byte total, taken before any eviction.
        int size = mMemCache.size() / 2;
        // Levels at or above TRIM_MEMORY_MODERATE empty the cache, and levels from
        // TRIM_MEMORY_BACKGROUND up to that halve it. Lower levels only log the stats.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
            mMemCache.evictAll();
            Logger.w("PHENIX.ALL", "[MemCache] evict all on critical memory!");
        } else if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            mMemCache.trimToSize(size);
            Logger.w("PHENIX.ALL", "[MemCache] trim to size %d on critical memory!", size);
        }
    }

    /**
     * Returns 0 for a null drawable or bitmap, so such entries take no space in the LRU.
     */
    private static int drawableSizeof(BitmapDrawable drawable) {
        int sd = 0;
        if (drawable != null) {
            Bitmap value = drawable.getBitmap();
            if (value != null) {
                // From KitKat the whole allocation is counted; before that, the size is row bytes
                // times height.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    sd = value.getAllocationByteCount();
                } else {
                    sd = value.getRowBytes() * value.getHeight();
                }
            }
        }
        return sd;
    }

    @Override
    public void set(String key, BitmapDrawable drawable) {
        Logger.d("PHENIX.ALL", "[MemCache] key:%s value:%s add to memory:", key, drawable);
        // The size is fixed here, so the LRU total stays consistent even if the bitmap later
        // changes.
        Entry entry = new Entry(drawable);
        mMemCache.put(key, entry);
    }

    @Override
    public void get(String key, IGotDrawable callback) {
        Entry softEntry = mMemCache.get(key);
        BitmapDrawable resultDrawable = null;
        // An entry whose drawable is null falls through to the pool, just like a missing key.
        if (softEntry != null && softEntry.getBitmapDrawable() != null) {
            resultDrawable = softEntry.getBitmapDrawable();
        } else if (mBitmapPool != null){
            resultDrawable = mBitmapPool.get(key);
        }
        // The mark is reset on every hit, whether from the LRU or the pool, before the recycled
        // check runs.
        if (resultDrawable instanceof RecyclingBitmapDrawable) {
            ((RecyclingBitmapDrawable) resultDrawable).resetFreeMark();
        }
        // A recycled bitmap is never returned. Its key is removed from the LRU so later lookups
        // miss, and the callback receives null.
        if (resultDrawable!= null && resultDrawable.getBitmap() != null && resultDrawable.getBitmap().isRecycled()) {
            resultDrawable = null;
            clear(key);
        }
        Logger.d("PHENIX.ALL", "[MemCache] get item key:%s value:%s from memory", key, resultDrawable);
        report();
        // The callback runs on the calling thread before get returns, and receives null on a miss.
        callback.gotDrawable(resultDrawable);
    }

    @Override
    public String report() {
        Logger.i("PHENIX.ALL", "[MemCache] %d/%d ,create:%d, hits:%d, evicts:%d",
                mMemCache.size(), mMemCache.maxSize(), mMemCache.createCount(),
                mMemCache.hitCount(), mMemCache.evictionCount());
        return null;
    }


    @Override
    public void clear(String key) {
        mMemCache.remove(key);
    }

    class LruImageCache extends LruCache<String, Entry> {
        public LruImageCache(int maxSize) {
            super(maxSize);
        }

        /**
         * LruCache passes evicted as true when the size limit, trimToSize or evictAll pushes an
         * entry out. It passes false when remove or a put to the same key drops the entry.
         */
        protected void entryRemoved(boolean evicted, String key, Entry oldValue, Entry newValue) {
            Logger.d("PHENIX.ALL", "[MemCache] entryRemoved:%s, oldValue=%s", key, oldValue);
            super.entryRemoved(evicted, key, oldValue, newValue);
            if (oldValue != null && oldValue.getBitmapDrawable() instanceof RecyclingBitmapDrawable) {
                RecyclingBitmapDrawable drawable =  (RecyclingBitmapDrawable)oldValue.getBitmapDrawable();
                if (evicted) {
                    // Only an evicted drawable gets its key set; a removed or replaced one is
                    // released without it.
                    drawable.setKey(key);
                }
                drawable.releaseFromCache();
            }
        }

        @Override
        protected int sizeOf(String key, Entry value) {
            // Uses the size stored in the Entry, because LruCache needs an entry's size to stay
            // the same while it is cached.
            return value.getSize();
        }
    }

    /**
     * Pairs a drawable with its byte size, measured once at construction.
     */
    static class Entry {
        BitmapDrawable mBitmapDrawable;
        int mSize = 0;

        Entry(BitmapDrawable drawable) {
            mBitmapDrawable = drawable;
            mSize = sizeOf();
        }

        private int sizeOf() {
            return drawableSizeof(mBitmapDrawable);
        }

        int getSize() {
            return mSize;
        }

        BitmapDrawable getBitmapDrawable() {
            return mBitmapDrawable;
        }
    }

}
