package com.alibaba.triver.kit.widget;

import android.content.Context;
import android.view.View;

import com.alibaba.triver.kit.api.widget.action.AppNameAction;

/**
 * The title bar of a mini app of the common frame, and the base of the normal bars: the page's title at its centre;
 * a normal bar puts its own actions in its place.
 */
public class CommonTitleBar extends TitleBarBase {

    public CommonTitleBar(Context context) {
        super(context);
    }

    public CommonTitleBar(View contentView) {
        super(contentView);
    }

    @Override
    protected void initTitleBar() {
        mTitleView.addCenterAction(new AppNameAction(), 2);
    }
}
