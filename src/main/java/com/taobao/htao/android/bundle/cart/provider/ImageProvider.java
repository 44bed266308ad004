/*
 * Implements the trade ImageManager protocol by sending every loadImage overload to
 * TImageLoader.displayImage with just the url and the target view. The ImageOption and
 * ImageLoadListener arguments are not passed on.
 */
package com.taobao.htao.android.bundle.cart.provider;

import com.alibaba.android.imagecompat.AliImageView;
import com.taobao.android.trade.protocol.ImageLoadListener;
import com.taobao.android.trade.protocol.ImageManager;
import com.taobao.android.trade.protocol.ImageOption;
import com.taobao.htao.android.common.imageloader.TImageLoader;
import com.taobao.tao.purchase.inject.Implementation;

@Implementation
public class ImageProvider implements ImageManager {

    @Override
    public void loadImage(String url, AliImageView AliImageView) {
        TImageLoader.displayImage(url, AliImageView);
    }

    @Override
    public void loadImage(String url, AliImageView AliImageView, ImageOption option) {
        TImageLoader.displayImage(url, AliImageView);
    }

    @Override
    public void loadImage(String url, AliImageView AliImageView, ImageOption option, ImageLoadListener listener) {
        TImageLoader.displayImage(url, AliImageView);
    }
}
