package com.taobao.qui.component.titlebar;

import android.view.View;

/**
 * A text action of a CoTitleBar that runs the listener it is given (such as "Confirm" on the
 * right): a(boolean) shows its text highlighted (bold), a(String) changes its text.
 */
public class d extends TextAction {

    public d(int resId, View.OnClickListener onClickListener) {
        super(resId);
        setActionListener(onClickListener);
    }

    public void a(boolean highlighted) {
        setHighlighted(highlighted);
    }

    public void a(String text) {
        setText(text);
    }
}
