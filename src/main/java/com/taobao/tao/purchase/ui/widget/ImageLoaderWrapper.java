/*
 * Loads images through an injected ImageManager when one is available, and through
 * SimpleImageLoader otherwise. A single instance is created on first use, and its constructor runs
 * InjectEngine.inject once. The static loadImage and clear forward to that instance.
 */
package com.taobao.tao.purchase.ui.widget;

import android.widget.ImageView;

import com.alibaba.android.imagecompat.AliImageView;
import com.taobao.android.trade.protocol.ImageManager;
import com.taobao.android.trade.protocol.ImageOption;
import com.taobao.tao.purchase.inject.ExternalInject;
import com.taobao.tao.purchase.inject.InjectEngine;
import com.taobao.tao.purchase.inject.Lazy;
import com.taobao.tao.purchase.tools.SimpleImageLoader;

/**
 * 图片加载的包装器
 */

public class ImageLoaderWrapper {
    /**
     * Filled in by InjectEngine in the constructor; a null from get() selects the
     * SimpleImageLoader path.
     */
    @ExternalInject
    public Lazy<ImageManager> imageManager;

    private ImageLoaderWrapper() {
        // 注入相应的实现类
        InjectEngine.inject(this);
    }

    /**
     * The holder class delays creating the instance until getInstance is first called; the JVM's
     * class initialization runs this only once.
     */
    private static class ImageLoaderHolder {
        private static final ImageLoaderWrapper instance = new ImageLoaderWrapper();
    }

    private static ImageLoaderWrapper getInstance() {
        return ImageLoaderHolder.instance;
    }

    public static void loadImage(String url, int width, int height, ImageView target) {
        ImageLoaderWrapper.getInstance().iLoadImage(url, width, height, target);
    }

    public static void clear(){
        ImageLoaderWrapper.getInstance().iClear();
    }


    /**
     * The ImageManager path casts target to AliImageView, so the view must be of that type there.
     * The business id is fixed at 24.
     */
    private void iLoadImage(String url, int width, int height, ImageView target) {
        if (imageManager.get() != null) {
            ImageOption imageOption = new ImageOption.ImageOptionBuilder().
                    setBizId(24).
                    setWidth(width).
                    setHeight(height).
                    build();
            imageManager.get().loadImage(url, (AliImageView) target, imageOption);
        } else {
            SimpleImageLoader.getInstance().loadImage(url, width, height, target);
        }
    }

    private void iClear() {
        // Only the SimpleImageLoader cache is cleared; nothing happens when an ImageManager is
        // present.
        if (imageManager.get() == null) {
            SimpleImageLoader.getInstance().clear();
        }
    }
}
