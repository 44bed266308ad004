/*
 * Binds a Price to the view only when it is a PriceView; any other view is silently ignored.
 */
package com.taobao.tao.recommend2.view.widget;

import android.view.View;

import com.taobao.tao.recommend2.model.widget.Price;

/**
 * Bind price to view.
 */

public class PriceViewProcessor {
    public static void process(View view, Price price) {
        if (view instanceof PriceView) {
            ((PriceView) view).setPrice(price);
        }
    }
}
