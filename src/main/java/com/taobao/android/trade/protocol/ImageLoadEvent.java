package com.taobao.android.trade.protocol;

import android.graphics.drawable.BitmapDrawable;

/** The outcome of one image load: its url and, on success, the image. */
public class ImageLoadEvent {

    public String url;
    public BitmapDrawable drawable;

    public ImageLoadEvent(String url, BitmapDrawable drawable) {
        this.url = url;
        this.drawable = drawable;
    }
}
