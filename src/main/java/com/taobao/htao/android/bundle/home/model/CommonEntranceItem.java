/*
 * Describes one home entrance with an id, a title, an icon, a link and two on/off flags, all set
 * from outside with plain setters; Serializable lets it be passed as an extra.
 */
package com.taobao.htao.android.bundle.home.model;

import java.io.Serializable;

/**
 * Entrance cell of the home panel; biz_id 101 is the AlipayHK wallet entry, shown only where isShow().
 */
public class CommonEntranceItem implements Serializable {
    /**
     * The id is a string, so matching it against a known id needs string equality, not a numeric
     * compare.
     */
    private String biz_id;
    private String title;
    private String icon_url;
    private String linkto;
    /**
     * Both flags default to false when never set, so an entry whose source omits them reads as not
     * shown and not country-enabled.
     */
    private boolean show;
    private boolean enable_country;

    public String getBiz_id() {
        return biz_id;
    }

    public void setBiz_id(String biz_id) {
        this.biz_id = biz_id;
    }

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

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public boolean isEnable_country() {
        return enable_country;
    }

    public void setEnable_country(boolean enable_country) {
        this.enable_country = enable_country;
    }
}
