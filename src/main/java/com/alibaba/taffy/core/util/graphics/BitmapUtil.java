/*
 * Tells JPEG from PNG data by leading signature bytes, decodes bytes into a Bitmap, and scales a
 * Bitmap to a given height keeping its aspect ratio.
 */
package com.alibaba.taffy.core.util.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 位图工具
 */
public class BitmapUtil {

    public static boolean isJpeg(byte[] data) {
        // Only the leading signature bytes are compared; the rest of the data is not validated.
        return data != null && data.length > 2 && (data[0] & 0xFF) == 0xFF && (data[1] & 0xFF) == 0xD8;
    }

    public static boolean isPng(byte[] data) {
        return data != null && data.length > 8 && (data[0] & 0xFF) == 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G';
    }

    /**
     * 解码为位图，无法解码时为 null
     */
    public static Bitmap toBitmap(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        // BitmapFactory returns null for data it cannot decode.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * 按目标高度等比缩放，高度无效时返回原图
     */
    public static Bitmap fitByHeight(Bitmap bitmap, int height) {
        // The original is returned when no scaling is needed or possible, so callers must not
        // assume a new bitmap to recycle.
        if (bitmap == null || height <= 0 || bitmap.getHeight() <= 0 || bitmap.getHeight() == height) {
            return bitmap;
        }
        // Example: 400x200 scaled to height 100 gives factor 0.5 and width 200; a very thin image
        // still gets width 1 at least.
        int width = Math.max(1, Math.round(bitmap.getWidth() * (height / (float) bitmap.getHeight())));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
