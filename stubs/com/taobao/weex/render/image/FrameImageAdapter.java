/*
 * Stand-in for the Weex native renderer's image loader hook (com.taobao.weex.render.image.FrameImageAdapter):
 * the app loads the pictures the renderer asks for; the renderer's request goes through
 * requestImage, which keeps each loading picture under its request's key until it is cancelled.
 */
package com.taobao.weex.render.image;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class FrameImageAdapter {
    private final Map<String, FrameImage> frameImages = new ConcurrentHashMap<String, FrameImage>();

    public abstract FrameImage requestFrameImage(ImageRequest imageRequest);

    public abstract void cancelRequestImage(String key);

    public FrameImage requestImage(ImageRequest imageRequest) {
        FrameImage frameImage = requestFrameImage(imageRequest);
        if (frameImage != null && imageRequest.getKey() != null) {
            frameImages.put(imageRequest.getKey(), frameImage);
        }
        return frameImage;
    }

    public void cancelImage(String key) {
        cancelRequestImage(key);
        if (key != null) {
            frameImages.remove(key);
        }
    }

    public FrameImage getFrameImage(String key) {
        return key == null ? null : frameImages.get(key);
    }
}
