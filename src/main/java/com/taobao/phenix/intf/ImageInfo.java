/*
 * Holds an image's width and height as public, mutable fields.
 */
package com.taobao.phenix.intf;

public class ImageInfo {
    public int width;
    public int height;

    public ImageInfo(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
