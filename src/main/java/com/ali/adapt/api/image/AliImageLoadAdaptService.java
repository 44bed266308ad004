/*
 * The overloads add, in turn, an error image resource id, a target width and height, and a
 * callback to the plain view and url. The download calls return the image through
 * AliImageLoadCallback instead of binding it to a view.
 */
package com.ali.adapt.api.image;

import android.content.Context;
import android.widget.ImageView;

/**
 * Binds network images to views and downloads them for the adapt host's callers.
 */
public interface AliImageLoadAdaptService {

    void bindImage(ImageView imageView, String url);

    void bindImage(ImageView imageView, String url, int errorImageResId);

    /**
     * The callback's params carry the image's url.
     */
    void bindImage(ImageView imageView, String url, int errorImageResId, AliImageBindCallback imageBindCallback);

    void bindImage(ImageView imageView, String url, int errorImageResId, int width, int height);

    void bindImage(ImageView imageView, String url, int errorImageResId, int width, int height,
                   AliImageBindCallback imageBindCallback);

    /**
     * The result comes back through the callback, not as a return value.
     */
    void downloadImage(Context context, String url, AliImageLoadCallback imageLoadCallback);

    void downloadImage(Context context, String url, int width, int height, AliImageLoadCallback imageLoadCallback);
}
