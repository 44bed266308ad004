// Stand-in for the maker's image pipeline (Phenix, com.taobao.phenix.bitmaps): a bitmap pool sized
// in bytes that drops the least recently put drawables first; puts run on one worker thread.
package com.taobao.phenix.bitmaps;

import android.content.ComponentCallbacks2;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LruBitmapPool implements BitmapPool {
    private final int mMaxSize;
    private final LruCache<String, RecyclingBitmapDrawable> mPool;
    private final ExecutorService mPutDispatcher = Executors.newSingleThreadExecutor();

    public LruBitmapPool(int maxSize) {
        mMaxSize = maxSize;
        mPool = new LruCache<String, RecyclingBitmapDrawable>(maxSize) {
            @Override
            protected int sizeOf(String key, RecyclingBitmapDrawable value) {
                return value.getBitmap() == null ? 0 : value.getBitmap().getByteCount();
            }
        };
    }

    @Override
    public BitmapDrawable get(String key) {
        return key == null ? null : mPool.remove(key);
    }

    @Override
    public Bitmap get(int width, int height, Bitmap.Config config) {
        for (java.util.Map.Entry<String, RecyclingBitmapDrawable> entry : mPool.snapshot().entrySet()) {
            Bitmap bitmap = entry.getValue().getBitmap();
            if (bitmap != null && bitmap.isMutable() && !bitmap.isRecycled() && bitmap.getWidth() == width
                    && bitmap.getHeight() == height && bitmap.getConfig() == config
                    && mPool.remove(entry.getKey()) != null) {
                return bitmap;
            }
        }
        return null;
    }

    @Override
    public void asyncPut(final RecyclingBitmapDrawable drawable) {
        if (drawable == null || drawable.getKey() == null || mPutDispatcher.isShutdown()) {
            return;
        }
        mPutDispatcher.execute(new Runnable() {
            @Override
            public void run() {
                if (drawable.getBitmap() != null && !drawable.getBitmap().isRecycled()) {
                    mPool.put(drawable.getKey(), drawable);
                }
            }
        });
    }

    @Override
    public void trimMemory(int level) {
        if (level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
            mPool.evictAll();
        } else if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            mPool.trimToSize(mMaxSize / 2);
        }
    }

    @Override
    public void stopAsyncPutDispatcher() {
        mPutDispatcher.shutdown();
    }
}
