package com.taobao.android.purchase.core.event.model;

/**
 * The fields of an "openPopupWindow" event: the popup's title.
 */
public class OpenPopupWindowEventModel {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
