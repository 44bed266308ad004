package com.alibaba.android.cart.kit.protocol.image;

import android.widget.ImageView;

import com.alibaba.android.imagecompat.AliImageView;
import com.taobao.tao.purchase.inject.ExternalInject;
import com.taobao.tao.purchase.inject.InjectEngine;
import com.taobao.tao.purchase.inject.Lazy;

/**
 * 图片加载
 */
public class ACKImageLoader {
    /**
     * bind variable with holder instance
     */
    private static class ImageLoaderHolder {
        /**
         * Holder idiom: the loader, and so its injection, is created on the first getInstance
         * call, and class initialization makes this thread-safe.
         */
        private static final ACKImageLoader instance = new ACKImageLoader();
    }

    /**
     * 注入的图片加载管理类
     */
    @ExternalInject
    public Lazy<IACKImageManager> imageManager;

    private ACKImageLoader() {
        // Fills imageManager. Every loadImage call goes through it, so it must be injected here.
        InjectEngine.inject(this);
    }

    /**
     * 加载图片
     * @param aliImageView      目标view
     * @param url               图片url
     * @param option            加载选项
     */
    public static void loadImage(String url, ImageView aliImageView, ACKImageOption option) {
        // The view must be an AliImageView. Any other ImageView throws ClassCastException at this
        // cast, and the same cast is in every overload.
        getInstance().imageManager.get().loadImage(url, (AliImageView) aliImageView, option);
    }

    /**
     * 加载图片
     * @param aliImageView      目标view
     * @param url               图片url
     */
    public static void loadImage(String url, ImageView aliImageView) {
        getInstance().imageManager.get().loadImage(url, (AliImageView) aliImageView);
    }

    /**
     * 加载图片
     * @param aliImageView      目标view
     * @param url               图片url
     * @param option            加载选项
     * @param listener          回调
     */
    public static void loadImage(String url, ImageView aliImageView, ACKImageOption option, IACKImageLoadListener listener) {
        getInstance().imageManager.get().loadImage(url, (AliImageView) aliImageView, option, listener);
    }

    /**
     * 获取实例
     */
    private static ACKImageLoader getInstance(){
        return ImageLoaderHolder.instance;
    }

}
