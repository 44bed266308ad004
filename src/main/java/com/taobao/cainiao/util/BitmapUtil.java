/*
 * Scales a bitmap by the screen density divided by 3 in scaleBitmap. The other four public methods
 * call it with the same arguments and return its result unchanged, and a null bitmap gives null.
 */
package com.taobao.cainiao.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * The logistics pages' icons from the server are drawn for a 3x (xxhdpi) screen: each is scaled
 * to the device's density before it is shown.
 */
public final class BitmapUtil {
    private static final float ICON_DENSITY = 3f;

    private BitmapUtil() {
    }

    public static Bitmap scaleBitmap(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Example: on a density-2 screen a 90x60 bitmap is scaled by 2/3 to 60x40, while on a
        // density-3 screen the scale is 1.
        float scale = context.getResources().getDisplayMetrics().density / ICON_DENSITY;
        // Each side is rounded and kept at least 1 pixel, since createScaledBitmap rejects a zero
        // size.
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        // When rounding leaves both sides as they are, the caller gets its own bitmap back and no
        // copy is made.
        if (width == bitmap.getWidth() && height == bitmap.getHeight()) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static Bitmap transform(Context context, Bitmap bitmap) {
        return scaleBitmap(context, bitmap);
    }

    public static Bitmap convert(Context context, Bitmap bitmap) {
        return scaleBitmap(context, bitmap);
    }

    public static Bitmap toDisplayBitmap(Context context, Bitmap bitmap) {
        return scaleBitmap(context, bitmap);
    }

    public static Bitmap resizeBitmap(Context context, Bitmap bitmap) {
        return scaleBitmap(context, bitmap);
    }
}
