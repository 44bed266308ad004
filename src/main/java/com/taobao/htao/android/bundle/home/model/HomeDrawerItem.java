/*
 * Holds one drawer menu entry: icon, label text, target url, two further strings tbs and spm, and
 * a selection flag. The string fields are public and also have getters and setters, so callers may
 * change them either way.
 */
package com.taobao.htao.android.bundle.home.model;

/**
 * 首页DrawerMenu项
 */
public class HomeDrawerItem {
    public String icon;
    public String text;
    public String url;
    public String tbs;
    public String spm;
    /**
     * Not set by the constructor; every item starts unselected until setSelected is called.
     */
    private boolean selected = false;

    /**
     * Arguments go in the order icon, text, url, tbs, spm and are stored as given, with no null
     * checks.
     */
    public HomeDrawerItem(String icon, String text, String url, String tbs, String spm) {
        this.icon = icon;
        this.text = text;
        this.url = url;
        this.tbs = tbs;
        this.spm = spm;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTbs() {
        return tbs;
    }

    public void setTbs(String tbs) {
        this.tbs = tbs;
    }

    public String getSpm() {
        return spm;
    }

    public void setSpm(String spm) {
        this.spm = spm;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
