package com.alibaba.triver.kit.api.model;

/** Kept as app data by a bar that the page's navigator settings drive: enabled once such a bar serves a page. */
public class NavigatorBarFlag {
    public boolean enabled;
}
