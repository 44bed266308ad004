/*
 * Describes one banner as five strings: a picture, a title, a subtitle, a target url and an extra
 * value. Every field has a plain getter and setter with no checks, so each stays null until set,
 * and Serializable lets a banner be passed whole between screens.
 */
package com.taobao.htao.android.bundle.home.model.banner;

import java.io.Serializable;

/**
 * One banner of the daily ten products block.
 */
public class EveryDayTenInfo implements Serializable {
    private String img;
    private String title;
    private String subtitle;
    private String url;
    private String extra;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
