package com.taobao.android.pissarro.album;

import android.graphics.Bitmap;

/**
 * Hands a captured bitmap from the camera to the preview and the editors, which an Intent can't
 * carry: the preview's picture, the editor's picture and the runtime picture of the next screen.
 */
public class PreviewBitmapStore {

    private static Bitmap sPreviewBitmap;

    private static Bitmap sEditBitmap;

    private static Bitmap sRuntimeBitmap;

    public static Bitmap getBitmap() {
        return sPreviewBitmap;
    }

    public static Bitmap getEditBitmap() {
        return sEditBitmap;
    }

    public static Bitmap getRuntimeBitmap() {
        return sRuntimeBitmap;
    }

    public static void setPreviewBitmap(Bitmap bitmap) {
        sPreviewBitmap = bitmap;
    }

    public static void setEditBitmap(Bitmap bitmap) {
        sEditBitmap = bitmap;
    }

    public static void setRuntimeBitmap(Bitmap bitmap) {
        sRuntimeBitmap = bitmap;
    }

    public static void clear() {
        sPreviewBitmap = null;
        sEditBitmap = null;
        sRuntimeBitmap = null;
    }
}
