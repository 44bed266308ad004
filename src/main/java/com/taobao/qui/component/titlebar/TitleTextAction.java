package com.taobao.qui.component.titlebar;

/**
 * The title of a CoTitleBar: a text action in the center.
 */
public class TitleTextAction extends TextAction {

    public TitleTextAction(int resId) {
        super(resId);
    }

    public TitleTextAction(String title) {
        super(title);
    }
}
