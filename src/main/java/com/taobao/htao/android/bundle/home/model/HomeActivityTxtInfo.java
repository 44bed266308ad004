/*
 * Holds a banner text, an icon title, a link and a show flag, all as strings with plain getters
 * and setters. As in HomeActivityImgInfo, the flag is text, so callers test it by string
 * comparison, and a missing value stays null.
 */
package com.taobao.htao.android.bundle.home.model;

/**
 * Activity text banner of the home page; shown when show is "true".
 */
public class HomeActivityTxtInfo {
    private String show;
    private String text;
    private String icon_title;
    private String linkto;

    public String getShow() {
        return show;
    }

    public void setShow(String show) {
        this.show = show;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getIcon_title() {
        return icon_title;
    }

    public void setIcon_title(String icon_title) {
        this.icon_title = icon_title;
    }

    public String getLinkto() {
        return linkto;
    }

    public void setLinkto(String linkto) {
        this.linkto = linkto;
    }
}
