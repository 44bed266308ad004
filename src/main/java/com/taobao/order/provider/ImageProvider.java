/*
 * Loads the order pages' images with TImageLoader. The one-argument form only displays the url.
 * The option form passes on the option's loading placeholder and goes through the listener form.
 * That form reports success with the loaded bitmap wrapped as a drawable, and failure with no
 * drawable, to an optional ImageLoadListener. Start and cancel events are not reported.
 */
package com.taobao.order.provider;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.alibaba.android.imagecompat.AliImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.taobao.android.order.kit.utils.ImageLoadEvent;
import com.taobao.android.order.kit.utils.ImageLoadListener;
import com.taobao.android.order.kit.utils.ImageManager;
import com.taobao.android.order.kit.utils.ImageOption;
import com.taobao.htao.android.common.imageloader.TImageLoader;
import com.taobao.tao.purchase.inject.Implementation;

/** The app's image loader for the order pages' pictures. */
@Implementation
public class ImageProvider implements ImageManager {

    @Override
    public void loadImage(String url, AliImageView view) {
        TImageLoader.displayImage(url, view);
    }

    @Override
    public void loadImage(String url, AliImageView view, ImageOption option) {
        loadImage(url, view, option, null);
    }

    @Override
    public void loadImage(final String url, final AliImageView view, ImageOption option, final ImageLoadListener listener) {
        // With no option the placeholder id is 0, and it is passed to the loader as is.
        int placeholder = option == null ? 0 : option.loadingPlaceholderResId;
        TImageLoader.displayImage(url, view, null, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View v) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View v, FailReason failReason) {
                if (listener != null) {
                    // The event carries the url that was asked for, not the imageUri the loader
                    // hands back.
                    listener.onFailure(event(url, null, view));
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
                if (listener != null) {
                    listener.onSuccess(event(url, loadedImage, view));
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View v) {
            }
        }, placeholder, true);
    }

    private static ImageLoadEvent event(String url, Bitmap bitmap, View view) {
        ImageLoadEvent event = new ImageLoadEvent();
        event.url = url;
        // The view's resources give the drawable the screen's density, so it scales like other
        // resources. Only url and drawable are set on the event.
        event.drawable = bitmap == null ? null : new BitmapDrawable(view.getResources(), bitmap);
        return event;
    }
}
