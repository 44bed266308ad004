package com.taobao.weex.heron.picasso;

import com.squareup.picasso.Target;
import com.taobao.weex.render.image.FrameImage;
import com.taobao.weex.render.image.ImageRequest;

/**
 * Handed to Picasso as the load target, holding the request it was created for.
 */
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
     * Does nothing for any key.
     */
    @Override
    public void cancelImageRequest(String s) {
    }
}
