/*
 * An immutable pair of pixel dimensions; PublishConfig parcels it as two ints, with -1 for none.
 */
package com.taobao.interact.publish.service;

/**
 * A picture's size in pixels.
 */
public class BitmapSize {
    private final int width;
    private final int height;

    public BitmapSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
