/*
 * Result of one image load, handed to ImageLoadListener callbacks.
 */
package com.taobao.android.order.kit.utils;

import android.graphics.drawable.BitmapDrawable;

public class ImageLoadEvent {
    public String url;
    public BitmapDrawable drawable;
    public boolean fromMCache;
}
