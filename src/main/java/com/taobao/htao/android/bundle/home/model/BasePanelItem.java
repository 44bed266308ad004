/*
 * Holds the text, colour, icon and link strings that home panel cells share, each with a getter
 * and setter; DiscoveryItem adds its own field on top. Because it is Serializable, a cell can
 * travel whole inside an Intent or Bundle extra.
 */
package com.taobao.htao.android.bundle.home.model;

import java.io.Serializable;

/**
 * Common fields of a home panel cell, as the panel config gives them.
 */
public class BasePanelItem implements Serializable {
    private String title;
    private String subtitle;
    /**
     * Holds a colour as text; nothing here parses or checks it.
     */
    private String title_color;
    private String icon_url;
    private String linkto;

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

    public String getTitle_color() {
        return title_color;
    }

    public void setTitle_color(String title_color) {
        this.title_color = title_color;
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
