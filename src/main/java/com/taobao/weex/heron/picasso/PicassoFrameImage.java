/*
 * Serves as a Picasso Target for one ImageRequest and forwards the loaded bitmap, or null on
 * failure, to FrameImageNotify. Placeholder preparation and cancelImageRequest do nothing here;
 * cancelling goes through Picasso in PicassoImageAdapter, which uses this object as the target.
 */
package com.taobao.weex.heron.picasso;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.taobao.weex.render.image.FrameImageNotify;
import com.taobao.weex.render.image.FrameImage;
import com.taobao.weex.render.image.ImageRequest;

public class PicassoFrameImage implements Target, FrameImage {
    private ImageRequest mImageRequest;

    public PicassoFrameImage(ImageRequest imageRequest){
        this.mImageRequest = imageRequest;
    }
    @Override
    public ImageRequest getImageRequest() {
        return mImageRequest;
    }

    /**
     * Hands the loaded picture to the renderer's request.
     */
    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        FrameImageNotify.onGetBitmapImage(bitmap, mImageRequest);
    }

    /**
     * A failed load reaches the request as no picture.
     */
    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        FrameImageNotify.onGetBitmapImage(null, mImageRequest);
    }

    /**
     * The placeholder is ignored, so the renderer hears only of the final result.
     */
    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }

    @Override
    public void cancelImageRequest(String s) {
    }
}
