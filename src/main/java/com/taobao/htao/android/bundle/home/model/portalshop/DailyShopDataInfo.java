/*
 * Describes one shop entry with a list of picture strings, a category name and a url. The getter
 * returns the stored picture list itself, not a copy, and all fields stay null until set;
 * Serializable lets it travel as an extra.
 */
package com.taobao.htao.android.bundle.home.model.portalshop;

import java.io.Serializable;
import java.util.List;

/**
 * One shop of the daily shop list.
 */
public class DailyShopDataInfo implements Serializable {
    private List<String> imgs;
    private String categoryName;
    private String url;

    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
