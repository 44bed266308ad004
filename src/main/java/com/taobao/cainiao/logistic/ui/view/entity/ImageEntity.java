package com.taobao.cainiao.logistic.ui.view.entity;

/**
 * An image of a map marker: a drawable of the app (resId) or a picture fetched from its url.
 */
public class ImageEntity {

    public int resId;
    public String url;

    public ImageEntity(int resId) {
        this.resId = resId;
    }

    public ImageEntity(String url) {
        this.url = url;
    }
}
