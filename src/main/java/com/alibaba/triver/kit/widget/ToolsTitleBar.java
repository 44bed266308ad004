package com.alibaba.triver.kit.widget;

import android.content.Context;
import android.view.View;

import com.alibaba.triver.kit.api.widget.action.AppNameAction;

/** The title bar of a tool mini app (frame "tools"): the page's title at its centre. */
public class ToolsTitleBar extends TitleBarBase {

    public ToolsTitleBar(Context context) {
        super(context);
    }

    public ToolsTitleBar(View contentView) {
        super(contentView);
    }

    @Override
    protected void initTitleBar() {
        mTitleView.addCenterAction(new AppNameAction(), 2);
    }
}
