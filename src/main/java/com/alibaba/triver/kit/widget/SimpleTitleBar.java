package com.alibaba.triver.kit.widget;

import android.content.Context;
import android.view.View;

import com.alibaba.triver.kit.api.widget.action.AppNameAction;

/** The title bar of a mini app of the simple frame: the page's title alone. */
public class SimpleTitleBar extends TitleBarBase {

    public SimpleTitleBar(Context context) {
        super(context);
    }

    public SimpleTitleBar(View contentView) {
        super(contentView);
    }

    @Override
    protected void initTitleBar() {
        mTitleView.addCenterAction(new AppNameAction(), 2);
    }
}
