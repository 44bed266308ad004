package com.taobao.tao.imagepool;

/**
 * A named group of the image pool's pictures (those of one page); the pool's statistics record a
 * picture under its group's name.
 */
public class ImageGroup {

    private final String groupName;

    public ImageGroup(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupName() {
        return groupName;
    }
}
