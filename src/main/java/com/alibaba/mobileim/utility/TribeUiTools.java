/*
 * Sets a view's top margin in pixels and reapplies its layout params so the change gets laid out;
 * a null view, or one without margin layout params, is left unchanged.
 */
package com.alibaba.mobileim.utility;

import android.view.View;
import android.view.ViewGroup;

/**
 * 群资料页的布局调整
 */
public class TribeUiTools {

    public static void setMarginTop(View view, int marginTop) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.topMargin = marginTop;
        view.setLayoutParams(lp);
    }

    public static void removeMarginTop(View view) {
        setMarginTop(view, 0);
    }
}
