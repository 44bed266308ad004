/*
 * Loads renderer images through Picasso, using the application from RenderSDK. requestFrameImage
 * turns protocol-relative sources into https and returns a PicassoFrameImage at once. It then
 * posts the load to the render UI handler with that frame image as the target. cancelRequestImage
 * posts the matching Picasso cancel for the same target object.
 */
package com.taobao.weex.heron.picasso;

import android.net.Uri;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.taobao.weex.render.image.FrameImage;
import com.taobao.weex.render.image.FrameImageAdapter;
import com.taobao.weex.render.image.ImageRequest;
import com.taobao.weex.render.manager.RenderManager;
import com.taobao.weex.render.sdk.RenderSDK;

public class PicassoImageAdapter extends FrameImageAdapter {

    @Override
    public FrameImage requestFrameImage(ImageRequest imageRequest) {
        if (imageRequest.getSrc().startsWith("//")) {
            imageRequest.setSrc("https:" + imageRequest.getSrc());
        }
        final String imageUrl = imageRequest.getSrc();

        final PicassoFrameImage requestTarget = new PicassoFrameImage(imageRequest);

        RenderManager.getInstance().getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                RequestCreator requestCreator = Picasso.with(RenderSDK.getInstance().getApplication())
                        .load(Uri.parse(imageUrl));
                // Resizes only when both sides are positive. onlyScaleDown keeps smaller pictures
                // at their own size; for example, a 100x100 picture loaded for a 200x200 request
                // is not enlarged.
                if (imageRequest.getWidth() > 0 && imageRequest.getHeight() > 0) {
                    requestCreator.resize(imageRequest.getWidth(), imageRequest.getHeight())
                            .onlyScaleDown();
                }
                requestCreator.into(requestTarget);
            }
        });
        return requestTarget;
    }

    /**
     * Stops Picasso's load into the frame image kept under the key.
     */
    @Override
    public void cancelRequestImage(final String key) {
        final FrameImage frameImage = getFrameImage(key);
        // A null frame image, or one of another kind, fails the instanceof check, so nothing is
        // posted.
        if (frameImage instanceof PicassoFrameImage) {
            RenderManager.getInstance().getUiHandler().post(new Runnable() {
                @Override
                public void run() {
                    Picasso.with(RenderSDK.getInstance().getApplication()).cancelRequest((PicassoFrameImage) frameImage);
                }
            });
        }
    }

}
