package com.alibaba.triver.kit.widget;

import android.content.Context;

/** The base of a pub mini app's title bar while its page loads; the subclass adds the actions. */
public abstract class BasePubLoadingTitleBar extends TitleBarBase {

    public BasePubLoadingTitleBar(Context context) {
        super(context);
    }
}
