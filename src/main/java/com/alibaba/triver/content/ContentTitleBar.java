package com.alibaba.triver.content;

import tb.ITitleView;
import tb.TitleBarActions;

/** The engine page's title bar: the kit's title view that the page load proxy made for the page. */
public class ContentTitleBar {
    private final ITitleView titleView;

    public ContentTitleBar(ITitleView titleView) {
        this.titleView = titleView;
    }

    public ITitleView getTitleView() {
        return titleView;
    }

    /** The actions of the page's bar (its title view). */
    public TitleBarActions getTitleBarActions() {
        return titleView;
    }
}
