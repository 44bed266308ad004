/*
 * Stand-in for the Pissarro picker's chosen image (com.taobao.android.pissarro.external.Image):
 * the path of the image file.
 */
package com.taobao.android.pissarro.external;

public class Image {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
