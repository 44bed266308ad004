package com.alibaba.triver.kit.widget;

import android.content.Context;

/** The base of a normal (private) mini app's title bar while its page loads; the subclass adds the actions. */
public abstract class BaseNormalLoadingTitleBar extends TitleBarBase {

    public BaseNormalLoadingTitleBar(Context context) {
        super(context);
    }
}
