package com.alibaba.android.cart.kit.protocol.image;

import android.graphics.drawable.Drawable;

/**
 * A loaded cart image: its URL and the drawable it gave.
 */
public class ACKImageLoadEvent {

    public String url;
    public Drawable drawable;

    public ACKImageLoadEvent(String url, Drawable drawable) {
        this.url = url;
        this.drawable = drawable;
    }
}
