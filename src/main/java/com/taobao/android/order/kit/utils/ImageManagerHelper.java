/*
 * A lazily created singleton forwards image loads to an ImageManager obtained through
 * InjectEngine, adding sharpen, placeholder, size, corner and business-id options. The shorter
 * loadImageUrl overloads pass 0 for each missing size, placeholder or corner and all end in the
 * seven-argument version. setImageViewLayout loads with a listener and, on success, resizes the
 * view to the bitmap's aspect ratio. Both load paths silently do nothing when the injected holder
 * or its ImageManager is null.
 */
package com.taobao.android.order.kit.utils;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import com.alibaba.android.imagecompat.AliImageView;
import com.taobao.order.utils.OrderProfiler;
import com.taobao.tao.purchase.inject.ExternalInject;
import com.taobao.tao.purchase.inject.InjectEngine;
import com.taobao.tao.purchase.inject.Lazy;

public class ImageManagerHelper {
    public static ImageManagerHelper getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The holder class is initialised on the first getInstance call, so the instance and its
     * injection are created lazily, and class initialisation runs only once.
     */
    private static class SingletonHolder {
        private static ImageManagerHelper instance = new ImageManagerHelper();
    }

    /**
     * Injection is requested here, once, before getInstance hands the instance out.
     */
    private ImageManagerHelper() {
        InjectEngine.inject(this);
    }

    /**
     * Filled by InjectEngine; both the holder and its value are null-checked before each load.
     */
    @ExternalInject
    public Lazy<ImageManager> mImageManager;

    public void loadImageUrl(String imageUrl, AliImageView imageView, boolean sharpen) {
        loadImageUrl(imageUrl, imageView, sharpen, 0);
    }

    public void loadImageUrl(String imageUrl, AliImageView imageView, boolean sharpen, int placeHolder) {
        loadImageUrl(imageUrl, imageView, 0, 0, sharpen, placeHolder);
    }

    public void loadImageUrl(String imageUrl, AliImageView imageView, int width, int height, boolean sharpen, int placeHolder) {
        loadImageUrl(imageUrl, imageView, width, height, sharpen, placeHolder, 0);
    }

    /**
     * @param imageUrl
     * @param imageView
     * @param width
     * @param height
     * @param sharpen
     * @param placeHolder
     * @param corner      切圆角弧度
     */
    public void loadImageUrl(String imageUrl, final AliImageView imageView, int width, int height, boolean sharpen, int placeHolder, int corner) {
        // With no manager the request is dropped entirely: no placeholder is shown and nothing is
        // loaded.
        if (null == mImageManager || null == mImageManager.get()) {
            return;
        }

        ImageOption.ImageOptionBuilder imageOptionBuilder = new ImageOption.ImageOptionBuilder();
        imageOptionBuilder.setEnableSharpen(sharpen);

        // A package id of -1 is skipped, leaving the builder's bizId at its default of 0.
        int bizId = OrderProfiler.getPackageId(null);
        if (-1 != bizId) {
            imageOptionBuilder.setBizId(bizId);
        }

        // Placeholder, size and corner are assigned on the built option because the builder has no
        // setters for them.
        ImageOption option = new ImageOption(imageOptionBuilder);

        option.loadingPlaceholderResId = placeHolder;
        option.width = width;
        option.height = height;
        option.cornerSize = corner;
        mImageManager.get().loadImage(imageUrl, imageView, option);
    }


    /**
     * Loads url into imageView and, if the result is a BitmapDrawable, changes only the view's
     * width so that it matches the bitmap's aspect ratio at the current height.
     */
    public void setImageViewLayout(final AliImageView imageView, String url) {
        if (null == mImageManager || null == mImageManager.get()) {
            return;
        }

        int bizId = OrderProfiler.getPackageId(null);
        ImageOption.ImageOptionBuilder loadingBuilder = new ImageOption.ImageOptionBuilder();
        if (-1 != bizId) {
            loadingBuilder.setBizId(bizId);
        }
        ImageOption loadingOption = loadingBuilder.build();

        mImageManager.get().loadImage(url, imageView, loadingOption, new ImageLoadListener() {
            @Override
            public void onSuccess(ImageLoadEvent imageLoadEvent) {
                Drawable drawable = imageLoadEvent.drawable;
                if (drawable instanceof BitmapDrawable) {
                    int bitmapHeight = ((BitmapDrawable) drawable).getBitmap().getHeight();
                    int bitmapWidth = ((BitmapDrawable) drawable).getBitmap().getWidth();

                    // keep the view's height and scale its width to the bitmap's aspect ratio
                    ViewGroup.LayoutParams params = imageView.getLayoutParams();
                    // Needs existing layout params with a pixel height. For example, height 200
                    // and a 300×150 bitmap give width 200 × 2.0 = 400.
                    params.width = (int) (params.height * ((double) bitmapWidth / bitmapHeight));

                    imageView.setLayoutParams(params);
                }
            }

            @Override
            public void onFailure(ImageLoadEvent imageLoadEvent) {

            }
        });
    }

}
