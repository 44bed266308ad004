package com.taobao.android.searchbaseframe.uikit;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The root of a page drawn under a see-through status bar: it lays its children out under the bar
 * (it does not fit the system windows).
 */
public class ImmersiveFrameLayout extends FrameLayout {
    public ImmersiveFrameLayout(Context context) {
        super(context);
        setFitsSystemWindows(false);
    }
}
