package com.taobao.interact.publish.bean;

import java.util.ArrayList;
import java.util.List;

/** One album of the device's pictures: its name and images, newest first. */
public class ImageCategory {

    private final String name;
    private final List<ImageSnapshot> images = new ArrayList<ImageSnapshot>();

    public ImageCategory(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<ImageSnapshot> getImages() {
        return images;
    }
}
