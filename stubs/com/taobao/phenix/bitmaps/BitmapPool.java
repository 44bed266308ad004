// Stand-in for the maker's image pipeline (Phenix, com.taobao.phenix.bitmaps): the pool of drawables
// that left the memory cache, by key.
package com.taobao.phenix.bitmaps;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public interface BitmapPool {
    BitmapDrawable get(String key);

    /** a pooled mutable bitmap of that size and config to decode into, or null */
    Bitmap get(int width, int height, Bitmap.Config config);

    void asyncPut(RecyclingBitmapDrawable drawable);

    void trimMemory(int level);

    void stopAsyncPutDispatcher();
}
