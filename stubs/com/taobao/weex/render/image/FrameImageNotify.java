/*
 * Stand-in for the Weex native renderer's image callback (com.taobao.weex.render.image.FrameImageNotify):
 * hands a loaded picture (or null for a failed one) to the request; the native renderer that would
 * draw it is not in this app.
 */
package com.taobao.weex.render.image;

import android.graphics.Bitmap;

public class FrameImageNotify {

    public static void onGetBitmapImage(Bitmap bitmap, ImageRequest imageRequest) {
        if (imageRequest != null) {
            imageRequest.setBitmap(bitmap);
        }
    }
}
