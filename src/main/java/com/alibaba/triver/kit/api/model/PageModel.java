package com.alibaba.triver.kit.api.model;

/** A page's own settings from the app's config: whether its back button is hidden. */
public class PageModel {
    public boolean backButtonHidden;
}
