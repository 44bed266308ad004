/*
 * A serializable bean for one category, holding its id, parent id, name, image and keyword behind
 * plain getters and setters.
 */
package com.taobao.htao.android.bundle.category.model;

import java.io.Serializable;

/**
 * One category; children point to their parent through parentCatId.
 */
public class CategoryInfo implements Serializable {
    /**
     * An int, so a category whose id was never set reports 0.
     */
    private int catId;
    /**
     * Links a child to its parent's catId. As an int it reads 0 when never set.
     */
    private int parentCatId;
    private String catName;
    private String catImg;
    private String keyword;

    public int getCatId() {
        return catId;
    }

    public void setCatId(int catId) {
        this.catId = catId;
    }

    public int getParentCatId() {
        return parentCatId;
    }

    public void setParentCatId(int parentCatId) {
        this.parentCatId = parentCatId;
    }

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public String getCatImg() {
        return catImg;
    }

    public void setCatImg(String catImg) {
        this.catImg = catImg;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
