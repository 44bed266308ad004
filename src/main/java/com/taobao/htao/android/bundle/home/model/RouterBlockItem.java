/*
 * Describes one block with a title, an icon string and a link string, each with a plain getter and
 * setter and no checks. It has the same title, icon_url and linkto fields as CommonEntranceItem
 * but no id or flags, and it is Serializable.
 */
package com.taobao.htao.android.bundle.home.model;

import java.io.Serializable;

/**
 * One block of the four-route panel.
 */
public class RouterBlockItem implements Serializable {
    private String title;
    private String icon_url;
    private String linkto;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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
