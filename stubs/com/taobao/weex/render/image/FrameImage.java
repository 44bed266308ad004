/*
 * Stand-in for the Weex native renderer's frame image (com.taobao.weex.render.image.FrameImage):
 * one picture being loaded for the renderer.
 */
package com.taobao.weex.render.image;

public interface FrameImage {
    ImageRequest getImageRequest();

    void cancelImageRequest(String key);
}
