/*
 * Holds a picture, its link and a show flag, all as strings. The flag is text rather than a
 * boolean, so a check must compare strings, and a null or any other value never equals "true".
 */
package com.taobao.htao.android.bundle.home.model;

/**
 * Activity picture of the home page; shown when show is "true".
 */
public class HomeActivityImgInfo {
    private String show;
    private String icon_url;
    private String linkto;

    public String getShow() {
        return show;
    }

    public void setShow(String show) {
        this.show = show;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getLinkto() {
        return linkto;
    }

    public void setLinkto(String linkto) {
        this.linkto = linkto;
    }
}
