package com.taobao.tao.recommend2.view.widget;

import android.view.View;

/**
 * Applies a card's general style (background colour and picture) to any view.
 */
public class GeneralViewProcessor {
    @SuppressWarnings("unchecked")
    public static void process(View view, BaseViewStyle viewStyle) {
        if (view != null && viewStyle != null) {
            viewStyle.applyStyle(view);
        }
    }
}
