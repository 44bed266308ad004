package com.alibaba.triver.kit.widget;

import android.content.Context;
import android.view.View;

/** The base of a normal (private) mini app page's title bar, a common bar; the subclass adds the actions. */
public abstract class BaseNormalTitleBar extends CommonTitleBar {

    public BaseNormalTitleBar(Context context) {
        super(context);
    }

    public BaseNormalTitleBar(View contentView) {
        super(contentView);
    }
}
