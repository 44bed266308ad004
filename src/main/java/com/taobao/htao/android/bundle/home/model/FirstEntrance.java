/*
 * Pairs a picture string with a target url string; both are unchecked and stay null until set, and
 * Serializable lets the pair go into an extra.
 */
package com.taobao.htao.android.bundle.home.model;

import java.io.Serializable;

/**
 * Promotion atmosphere picture and the page it opens.
 */
public class FirstEntrance implements Serializable {
    private String img;
    private String url;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
