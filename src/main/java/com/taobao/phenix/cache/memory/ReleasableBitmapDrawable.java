/*
 * A BitmapDrawable carrying a one-way releasable flag.
 */
package com.taobao.phenix.cache.memory;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * 内存缓存中的图片：缓存淘汰时可以回收它的 bitmap；交给外部长期持有后降级为不可回收（releasable 为 false）
 */
public class ReleasableBitmapDrawable extends BitmapDrawable {
    /**
     * Starts true and only ever goes false; volatile, so a thread reading it sees a change made on
     * another thread.
     */
    private volatile boolean releasable = true;

    public ReleasableBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    /** 交给外部使用，之后缓存不再回收它的 bitmap */
    public void downgrade2Passable() {
        releasable = false;
    }
}
