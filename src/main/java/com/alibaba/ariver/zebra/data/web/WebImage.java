package com.alibaba.ariver.zebra.data.web;

import android.graphics.Bitmap;
import android.webkit.WebResourceResponse;

import tb.ComponentRegistry;

/**
 * A response whose body is carried in the image field rather than in a stream.
 */
public class WebImage extends WebResourceResponse {
    public final Bitmap image;

    static {
        ComponentRegistry.register(-359145477);
    }

    public WebImage(Bitmap image) {
        // The data stream is null; readers must take the bitmap from the image field.
        super("image/*", "UTF-8", null);
        this.image = image;
    }
}
