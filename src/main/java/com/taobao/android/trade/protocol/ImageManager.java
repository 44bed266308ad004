package com.taobao.android.trade.protocol;

import com.alibaba.android.imagecompat.AliImageView;

/** Loads images into views; the app joins its image loader as the provider. */
public interface ImageManager {

    void loadImage(String url, AliImageView imageView);

    void loadImage(String url, AliImageView imageView, ImageOption option);

    void loadImage(String url, AliImageView imageView, ImageOption option, ImageLoadListener listener);
}
