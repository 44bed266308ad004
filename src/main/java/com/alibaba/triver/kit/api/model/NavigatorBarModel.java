package com.alibaba.triver.kit.api.model;

/** A page's title bar settings, kept as app data: forceTriverTitle, the kit's own bar over a title the page sets. */
public class NavigatorBarModel {
    public boolean forceTriverTitle;
}
