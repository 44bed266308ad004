/*
 * Bridges the cart kit's image interface to TImageLoader. Both plain overloads display the url in
 * the view. The listener overload also wraps the delivered bitmap in a drawable and reports it.
 */
package com.taobao.android.trade.cart.provider;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.alibaba.android.cart.kit.protocol.image.ACKImageLoadEvent;
import com.alibaba.android.cart.kit.protocol.image.ACKImageOption;
import com.alibaba.android.cart.kit.protocol.image.IACKImageLoadListener;
import com.alibaba.android.cart.kit.protocol.image.IACKImageManager;
import com.alibaba.android.imagecompat.AliImageView;
import com.taobao.htao.android.common.imageloader.TImageLoader;
import com.taobao.tao.purchase.inject.Implementation;

/**
 * The cart kit's picture loader: the app's image loader (TImageLoader) draws each picture into its
 * view; a listener hears of a loaded picture.
 */
@Implementation
public class ImageProvider implements IACKImageManager {

    @Override
    public void loadImage(String url, AliImageView aliImageView) {
        TImageLoader.displayImage(url, aliImageView);
    }

    @Override
    public void loadImage(String url, AliImageView aliImageView, ACKImageOption option) {
        TImageLoader.displayImage(url, aliImageView);
    }

    @Override
    public void loadImage(final String url, final AliImageView aliImageView, ACKImageOption option,
                          final IACKImageLoadListener listener) {
        // Wrapping with the view's resources gives the drawable the view's display density, and
        // the event carries the requested url with it.
        TImageLoader.displayImage(url, aliImageView, 0, new TImageLoader.Listener() {
            @Override
            public void getBitmap(Bitmap bitmap, boolean isFromCache) {
                // A null listener is allowed: the image is still displayed, only no event is sent.
                if (listener != null) {
                    listener.onSuccess(new ACKImageLoadEvent(url, new BitmapDrawable(aliImageView.getResources(), bitmap)));
                }
            }
        });
    }
}
