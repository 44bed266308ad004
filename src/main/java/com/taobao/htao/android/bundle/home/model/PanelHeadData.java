/*
 * Holds three strings for a panel title bar: the title, its colour as text and an icon string.
 * Each has a plain getter and setter, none is checked, and Serializable lets the header be passed
 * as an extra.
 */
package com.taobao.htao.android.bundle.home.model;

import java.io.Serializable;

/**
 * Header (title bar) of a home panel.
 */
public class PanelHeadData implements Serializable {
    private String title;
    private String title_color;
    private String icon_url;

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

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }
}
