/*
 * Stand-in for the Pissarro album's image entry (com.taobao.android.pissarro.album.entities.MediaImage):
 * an image of the album by its path.
 */
package com.taobao.android.pissarro.album.entities;

public class MediaImage {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
