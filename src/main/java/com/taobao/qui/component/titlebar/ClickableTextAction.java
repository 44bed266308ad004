package com.taobao.qui.component.titlebar;

import android.view.View;

/**
 * A text action of a CoTitleBar that runs the listener it is given (such as "Confirm" on the
 * right).
 */
public class ClickableTextAction extends TextAction {

    public ClickableTextAction(int resId, View.OnClickListener onClickListener) {
        super(resId);
        setActionListener(onClickListener);
    }
}
