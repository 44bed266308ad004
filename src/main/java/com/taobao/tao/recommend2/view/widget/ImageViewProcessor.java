/*
 * Binds a picture address to a card's ImageView. The style, when given, is applied first. One of
 * four loads is then chosen, in this order: a circle crop, a load with the listener,
 * TUrlImageView's own url, or a plain TImageLoader load.
 */
package com.taobao.tao.recommend2.view.widget;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.taobao.htao.android.common.imageloader.TImageLoader;
import com.taobao.tao.recommend2.util.RLog;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * Loads a card's picture by url into its image view, cut to a circle when the style says so.
 */
public class ImageViewProcessor {
    public static void process(View view, @Nullable String url) {
        process(view, url, null, null);
    }

    public static void process(View view, @Nullable String url, @Nullable ImageViewStyle style) {
        process(view, url, style, null);
    }

    /** The listener, when given, gets the picture once it has loaded. */
    public static void process(View view, @Nullable String url, @Nullable ImageViewStyle style,
                               @Nullable TImageLoader.Listener listener) {
        // Any view that is not an ImageView, null included, is logged and left untouched.
        if (!(view instanceof ImageView)) {
            RLog.e((view == null ? "null" : view.toString()) + " is not an ImageView.");
            return;
        }
        ImageView imageView = (ImageView) view;
        if (style != null) {
            style.applyStyle(imageView);
        }
        if (style != null && style.isCircle) {
            // The radius is half the larger side and at least 1: a 120x80 view gets 60, and a view
            // not yet laid out (0x0) gets 1.
            int size = Math.max(imageView.getWidth(), imageView.getHeight());
            TImageLoader.displayRoundImage(imageView, url, Math.max(size / 2, 1));
        } else if (listener != null) {
            TImageLoader.displayImage(url, imageView, 0, listener);
        } else if (imageView instanceof TUrlImageView) {
            ((TUrlImageView) imageView).setImageUrl(url);
        } else {
            TImageLoader.displayImage(url, imageView);
        }
    }
}
