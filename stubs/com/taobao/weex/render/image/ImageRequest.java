/*
 * Stand-in for the Weex native renderer's image request (com.taobao.weex.render.image.ImageRequest):
 * a picture one page's renderer asks for, its size, quality and blur, and the bitmap it got.
 */
package com.taobao.weex.render.image;

import android.graphics.Bitmap;

public class ImageRequest {
    private final String pageId;
    private final String key;
    private String src;
    private int width;
    private int height;
    private int quality;
    private boolean sharpen;
    private int blurRadius;
    private volatile Bitmap bitmap;

    public ImageRequest(String pageId, String key, String src, int width, int height, int quality,
                        boolean sharpen, int blurRadius) {
        this.pageId = pageId;
        this.key = key;
        this.src = src;
        this.width = width;
        this.height = height;
        this.quality = quality;
        this.sharpen = sharpen;
        this.blurRadius = blurRadius;
    }

    public String getPageId() {
        return pageId;
    }

    /** the key the renderer names this request by */
    public String getKey() {
        return key;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getQuality() {
        return quality;
    }

    public boolean isSharpen() {
        return sharpen;
    }

    public int getBlurRadius() {
        return blurRadius;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
