package com.taobao.android.pissarro.album.entities;

/** A posture of the camera's posture panel: the picture that shows it. */
public class PostureItem {

    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }
}
