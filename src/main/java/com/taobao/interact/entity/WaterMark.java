/*
 * Holds one sticker as a gateway data object: a numeric id, a display name, the id of the category
 * it belongs to and the address of its picture, each with a plain getter and setter.
 */
package com.taobao.interact.entity;

import mtopsdk.mtop.domain.IMTOPDataObject;

/** One sticker (watermark) that a publish page can put on a picture, in its category. */
public class WaterMark implements IMTOPDataObject {
    private long id;
    private String name;
    /**
     * Matches a WatermarkCategoryInfo id, an int, while the sticker's own id is a long.
     */
    private int categoryId;
    private String picUrl;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
