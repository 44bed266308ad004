package com.alibaba.triver.kit.widget;

import android.content.Context;
import android.view.View;

import com.alibaba.triver.kit.api.widget.action.AppNameAction;

/** The title bar of a mini app of the default frame: the page's title at its centre. */
public class DefaultTitleBar extends TitleBarBase {

    public DefaultTitleBar(Context context) {
        super(context);
    }

    public DefaultTitleBar(View contentView) {
        super(contentView);
    }

    @Override
    protected void initTitleBar() {
        mTitleView.addCenterAction(new AppNameAction(), 2);
    }
}
