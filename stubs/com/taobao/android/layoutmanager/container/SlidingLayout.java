// Stand-in for the maker's layout manager container (com.taobao.android.layoutmanager): its
// swipe-to-close layer of a see-through page is not rebuilt; binding keeps the page as it is.
package com.taobao.android.layoutmanager.container;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

public class SlidingLayout extends FrameLayout {
    private Activity activity;

    public SlidingLayout(Context context) {
        super(context);
    }

    public void bindActivity(Activity activity) {
        this.activity = activity;
    }
}
