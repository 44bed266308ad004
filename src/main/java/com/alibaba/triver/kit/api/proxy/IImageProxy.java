package com.alibaba.triver.kit.api.proxy;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.alibaba.ariver.kernel.api.annotation.DefaultImpl;
import com.alibaba.ariver.kernel.common.Proxiable;

/**
 * The host's image loading for the mini app kit: an image into a view, or a drawable to a listener, with the
 * options of the request (blur or rounded corners, sharpening, size limit, mode). Its implementation is the kit's
 * ImageProxyImpl.
 */
@DefaultImpl("com.alibaba.triver.kit.alibaba.proxy.ImageProxyImpl")
public interface IImageProxy extends Proxiable {
    void setImageUrl(ImageView imageView, String url, ImageOptions imageOptions);

    void loadImage(String imageURL, ImageOptions imageOptions, ImageListener listener);

    /** The loaded image, or null when it could not be loaded. */
    interface ImageListener {
        void onImageFinish(Drawable drawable);
    }

    class ImageOptions {
        public int effectRadius;
        public int cornerRadius;
        public boolean sharpen;
        public String sizeLimitType;
        public int mode;
    }
}
