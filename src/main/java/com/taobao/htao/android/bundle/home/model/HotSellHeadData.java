/*
 * Holds three strings, title, title_color and linkto, with plain getters and setters. It has the
 * same header shape as PanelHeadData but a link in place of an icon. None is checked, and
 * Serializable lets it travel as an extra.
 */
package com.taobao.htao.android.bundle.home.model;

import java.io.Serializable;

/**
 * Header of the hot sell panel.
 */
public class HotSellHeadData implements Serializable {
    private String title;
    private String title_color;
    private String linkto;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle_color() {
        return title_color;
    }

    public void setTitle_color(String title_color) {
        this.title_color = title_color;
    }

    public String getLinkto() {
        return linkto;
    }

    public void setLinkto(String linkto) {
        this.linkto = linkto;
    }
}
