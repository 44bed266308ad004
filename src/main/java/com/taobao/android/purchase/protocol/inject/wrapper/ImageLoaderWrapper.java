/*
 * Routes image loads to an injected ImageManager through one lazily created instance. The static
 * loadImage overloads reach that instance, whose constructor runs InjectEngine.inject to fill
 * imageManager. When the manager resolves to null, each load does nothing. Sized loads build an
 * ImageOption with the requested width and height and adjust it from the layout params of the
 * view.
 */
package com.taobao.android.purchase.protocol.inject.wrapper;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.imagecompat.AliImageView;
import com.taobao.android.trade.protocol.ImageLoadListener;
import com.taobao.android.trade.protocol.ImageManager;
import com.taobao.android.trade.protocol.ImageOption;
import com.taobao.tao.purchase.inject.ExternalInject;
import com.taobao.tao.purchase.inject.InjectEngine;
import com.taobao.tao.purchase.inject.Lazy;

public class ImageLoaderWrapper {

    /**
     * get() is called on each load rather than being cached in another field.
     */
    @ExternalInject
    public Lazy<ImageManager> imageManager;

    /**
     * The JVM initialises this holder class only on the first getInstance call, so the instance,
     * and the injection its constructor runs, are created once and only when first needed.
     */
    private static class ImageLoaderHolder {
        private static final ImageLoaderWrapper instance = new ImageLoaderWrapper();
    }

    private ImageLoaderWrapper() {
        InjectEngine.inject(this);
    }

    private static ImageLoaderWrapper getInstance() {
        return ImageLoaderHolder.instance;
    }

    public static void loadImage(String uri, int w, int h, ImageView imageView) {
        getInstance().iLoadImage(uri, w, h, imageView);
    }

    public static void loadImage(String uri, int w, int h, ImageView imageView, ImageLoadListener loadListener) {
        getInstance().iLoadImage(uri, w, h, imageView, loadListener);
    }

    /**
     * The unsized path passes no ImageOption. The view must be an AliImageView, or the cast throws
     * ClassCastException.
     */
    public static void loadImage(String uri, ImageView imageView) {
        ImageManager manager = getInstance().imageManager.get();
        if (manager != null) {
            manager.loadImage(uri, (AliImageView) imageView);
        }
    }

    private void iLoadImage(String uri, int w, int h, ImageView imageView) {
        iLoadImage(uri, w, h, imageView, null);
    }

    private void iLoadImage(String uri, int w, int h, ImageView imageView, ImageLoadListener loadListener) {
        if (imageManager.get() != null) {
            ImageOption option = new ImageOption.ImageOptionBuilder()
                    .setBizId(24)
                    .setWidth(w)
                    .setHeight(h).build();
            // imageView must be non-null here. Example: width WRAP_CONTENT with height 120 sets
            // isFixHeight, and height WRAP_CONTENT with width 120 sets isFixWidth. With both
            // dimensions wrapped or both fixed, neither flag is set.
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            if (params != null) {
                if (params.width == ViewGroup.LayoutParams.WRAP_CONTENT && params.height > 0) {
                    option.isFixHeight = true; //拉伸放大图片
                } else if (params.height == ViewGroup.LayoutParams.WRAP_CONTENT && params.width > 0) {
                    option.isFixWidth = true; //拉伸放大图片
                }
            }
            // A null listener selects the three-argument overload; otherwise the listener is
            // passed along with the same option.
            if (loadListener == null) {
                imageManager.get().loadImage(uri, (AliImageView) imageView, option);
            } else {
                imageManager.get().loadImage(uri, (AliImageView) imageView, option, loadListener);
            }
        }
    }

}
