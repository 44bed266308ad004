/*
 * Describes one special-market entry: a numeric id, display texts and a title colour, a link, a
 * flash-sale id, end and system times, and a list of icon URLs. Every value is kept exactly as
 * set; the times stay strings and nothing here parses or compares them.
 */
package com.taobao.htao.android.bundle.home.model;

import java.util.ArrayList;

public class SpecialMarketItem {
    /**
     * Primitive long, so it reads 0 rather than null when never set.
     */
    private long biz_id;
    private String title;
    private String subtitle;
    private String title_color;
    private String linkto;
    /**
     * Both times are raw strings, and any countdown from sysTime to endTime is left to code
     * outside this class.
     */
    private String endTime;
    private String sysTime;
    private String flashSaleId;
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

    public String getLinkto() {
        return linkto;
    }

    public void setLinkto(String linkto) {
        this.linkto = linkto;
    }

    /**
     * Returns the stored list itself rather than a copy, so edits made through it change this
     * item.
     */
    public ArrayList<String> getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(ArrayList<String> icon_url) {
        this.icon_url = icon_url;
    }

    public String getFlashSaleId() {
        return flashSaleId;
    }

    public void setFlashSaleId(String flashSaleId) {
        this.flashSaleId = flashSaleId;
    }

    public String getSysTime() {
        return sysTime;
    }

    public void setSysTime(String sysTime) {
        this.sysTime = sysTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
