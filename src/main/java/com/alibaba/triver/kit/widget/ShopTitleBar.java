package com.alibaba.triver.kit.widget;

import android.content.Context;
import android.view.View;

import com.alibaba.triver.kit.api.widget.action.AppNameAction;

/** The title bar of a shop mini app (frame "shop"): the page's title at its centre. */
public class ShopTitleBar extends TitleBarBase {

    public ShopTitleBar(Context context) {
        super(context);
    }

    public ShopTitleBar(View contentView) {
        super(contentView);
    }

    @Override
    protected void initTitleBar() {
        mTitleView.addCenterAction(new AppNameAction(), 2);
    }
}
