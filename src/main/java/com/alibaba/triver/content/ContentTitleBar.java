package com.alibaba.triver.content;

import tb.ITitleView;

/** The engine page's title bar: the kit's title view that the page load proxy made for the page. */
public class ContentTitleBar {
    private final ITitleView titleView;

    public ContentTitleBar(ITitleView titleView) {
        this.titleView = titleView;
    }

    public ITitleView getTitleView() {
        return titleView;
    }
}
