package com.taobao.weapp.view;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * The horizontal scroll view of a page, without over-scroll glow.
 */
public class WeBasicHorizontalScrollView extends HorizontalScrollView {

    public WeBasicHorizontalScrollView(Context context) {
        super(context);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }
}
