/*
 * Keeps the canvas's loaded bitmaps in one shared pool keyed by integer id and answers pixel and
 * size queries about them. Every access goes through the single instance and is synchronized on
 * it, so puts and reads from different threads never interleave.
 */
package com.taobao.gcanvas.view;

import android.graphics.Bitmap;
import android.util.SparseArray;

import java.nio.ByteBuffer;

/**
 * The images the canvas has loaded, by id.
 */
public class GImagePool {
    private static final GImagePool INSTANCE = new GImagePool();

    private final SparseArray<Bitmap> mImages = new SparseArray<Bitmap>();

    public static GImagePool getInstance() {
        return INSTANCE;
    }

    /**
     * A later put with the same id replaces the earlier bitmap.
     */
    public synchronized void putImage(int id, Bitmap bitmap) {
        mImages.put(id, bitmap);
    }

    /**
     * RGBA bytes of the image, or null when no image has the id.
     */
    public synchronized byte[] getImageData(int id) {
        Bitmap bitmap = mImages.get(id);
        if (bitmap == null) {
            return null;
        }
        // The buffer is sized to the bitmap's byte count so copyPixelsToBuffer fills it exactly; a
        // 10x10 ARGB_8888 bitmap, for example, gives 400 bytes.
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(buffer);
        return buffer.array();
    }

    public synchronized int getImageWidth(int id) {
        Bitmap bitmap = mImages.get(id);
        // A missing id gives 0, the same as getImageHeight.
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    public synchronized int getImageHeight(int id) {
        Bitmap bitmap = mImages.get(id);
        return bitmap == null ? 0 : bitmap.getHeight();
    }
}
