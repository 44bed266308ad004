package com.alibaba.triver.kit.api.widget.action;

/** A title bar action that shows the app's tag under its title. */
public interface TagAction {
    void setTag(String tag);
}
