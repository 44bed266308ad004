package com.taobao.interact.publish.bean;

import android.graphics.Bitmap;

/**
 * Hands an edited bitmap from one publish screen to the next in memory (the cropper to the
 * filter), so it need not be saved and decoded again.
 */
public class BitmapCache {

    private static Bitmap sBitmap;

    public static synchronized void put(Bitmap bitmap) {
        sBitmap = bitmap;
    }

    public static synchronized Bitmap get() {
        return sBitmap;
    }

    public static synchronized void clear() {
        sBitmap = null;
    }
}
