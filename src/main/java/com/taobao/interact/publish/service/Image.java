package com.taobao.interact.publish.service;

/**
 * One image that a publish handed back: the file it is saved in.
 */
public class Image {
    private final String imagePath;

    public Image(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }

    @Override
    public String toString() {
        return imagePath;
    }
}
