/*
 * Describes one hot sell market entry with a numeric id, a title, a colour, a subtitle, a link and
 * a list of picture strings; Serializable lets it travel as an extra.
 */
package com.taobao.htao.android.bundle.home.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One market of the hot sell panel; icon_url holds its pictures.
 */
public class NewHotSellItem implements Serializable {
    /**
     * This id is a long, unlike the string id in CommonEntranceItem, and it defaults to 0 when
     * never set.
     */
    private long biz_id;
    private String title;
    private String title_color;
    private String subtitle;
    private String linkto;
    /**
     * Declared as ArrayList rather than List, so any setter argument must be an ArrayList; the
     * getter returns the stored list itself, not a copy.
     */
    private ArrayList<String> icon_url;

    public long getBiz_id() {
        return biz_id;
    }

    public void setBiz_id(long biz_id) {
        this.biz_id = biz_id;
    }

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

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getLinkto() {
        return linkto;
    }

    public void setLinkto(String linkto) {
        this.linkto = linkto;
    }

    public ArrayList<String> getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(ArrayList<String> icon_url) {
        this.icon_url = icon_url;
    }
}
