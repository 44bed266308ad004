package com.alibaba.triver.kit.widget;

import android.content.Context;

import com.alibaba.triver.kit.api.widget.action.AppNameAction;
import com.alibaba.triver.kit.widget.action.LoadingBottomAction;
import com.alibaba.triver.kit.widget.action.LoadingRightAction;

/** The bar that a mini app of the default frame shows while it starts: its name, a close button and the progress row. */
public class DefaultLoadingWidget extends TitleBarBase {

    public DefaultLoadingWidget(Context context) {
        super(context);
    }

    @Override
    protected void initTitleBar() {
        mTitleView.addCenterAction(new AppNameAction(), 2);
        mTitleView.addRightAction(new LoadingRightAction());
        mTitleView.addBottomAction(new LoadingBottomAction());
    }
}
