package com.alibaba.triver.kit.api.widget.action;

/** A title bar action that shows the page's title. */
public interface TitleAction {
    void setName(String name);

    void setAppNameVisible(int visibility);
}
