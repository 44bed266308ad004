/*
 * Holds one backgroundImage string, null until set, behind a plain getter and setter.
 */
package com.taobao.htao.android.bundle.detail.model;

public class TagLayout {

    private String backgroundImage;

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

}
