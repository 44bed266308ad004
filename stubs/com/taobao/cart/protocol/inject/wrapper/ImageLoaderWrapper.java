// Stand-in for the cart SDK's image loading wrapper (com.taobao.cart.protocol.inject.wrapper.ImageLoaderWrapper):
// hands each load on to the ImageManager that the app joined to InjectEngine; without one nothing is
// loaded; called members only.
package com.taobao.cart.protocol.inject.wrapper;

import android.widget.ImageView;

import com.alibaba.android.imagecompat.AliImageView;
import com.taobao.android.trade.protocol.ImageLoadListener;
import com.taobao.android.trade.protocol.ImageManager;
import com.taobao.android.trade.protocol.ImageOption;
import com.taobao.tao.purchase.inject.ExternalInject;
import com.taobao.tao.purchase.inject.InjectEngine;
import com.taobao.tao.purchase.inject.Lazy;

/**
 * Loads go silently undone when the view is not an AliImageView, and the injected manager is
 * fetched on every call through a singleton made lazily on first use.
 */
public class ImageLoaderWrapper {

    @ExternalInject
    public Lazy<ImageManager> imageManager;

    private static class Holder {
        private static final ImageLoaderWrapper instance = new ImageLoaderWrapper();
    }

    private ImageLoaderWrapper() {
        InjectEngine.inject(this);
    }

    private static ImageManager manager() {
        Lazy<ImageManager> lazy = Holder.instance.imageManager;
        return lazy != null ? lazy.get() : null;
    }

    public static void loadImage(String uri, ImageView imageView) {
        ImageManager manager = manager();
        if (manager != null && imageView instanceof AliImageView) {
            manager.loadImage(uri, (AliImageView) imageView);
        }
    }

    public static void loadImage(String uri, ImageView imageView, ImageOption option, ImageLoadListener listener) {
        ImageManager manager = manager();
        if (manager != null && imageView instanceof AliImageView) {
            manager.loadImage(uri, (AliImageView) imageView, option, listener);
        }
    }
}
