package com.alibaba.triver.kit.widget;

import android.content.Context;

import com.alibaba.triver.kit.api.widget.action.AppNameAction;
import com.alibaba.triver.kit.widget.action.LoadingRightAction;
import com.alibaba.triver.kit.widget.action.ToolsBottomAction;

/** The bar that a tool mini app shows while it starts: its name, a close button and the tools' progress row. */
public class ToolsLoadingWidget extends TitleBarBase {

    public ToolsLoadingWidget(Context context) {
        super(context);
    }

    @Override
    protected void initTitleBar() {
        mTitleView.addCenterAction(new AppNameAction(), 2);
        mTitleView.addRightAction(new LoadingRightAction());
        mTitleView.addBottomAction(new ToolsBottomAction());
    }
}
