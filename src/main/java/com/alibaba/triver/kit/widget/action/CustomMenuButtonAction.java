package com.alibaba.triver.kit.widget.action;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import tb.TriverAction;

/** The custom menu button that a page puts on its title bar: an icon button, under which the page's menu tip shows. */
public class CustomMenuButtonAction extends TriverAction {
    private View view;

    @Override
    public View getView(Context context) {
        if (view == null) {
            view = new ImageView(context);
        }
        return view;
    }

    /** The button's view, null until the bar has shown it. */
    public View getView() {
        return view;
    }
}
