/*
 * Forwards image requests from the filler library to the cart kit's ACKImageLoader, which takes
 * the URL first and the view second.
 */
package com.taobao.android.trade.cart.addon.impl;

import com.alibaba.android.cart.kit.protocol.image.ACKImageLoader;
import com.alibaba.android.imagecompat.AliImageView;
import com.taobao.android.filleritem.protocol.ImageLoader;

public class ImageLoaderImpl implements ImageLoader
{
    @Override
    public void load(AliImageView imageView, String imageURL)
    {
        ACKImageLoader.loadImage(imageURL, imageView);
    }
}
