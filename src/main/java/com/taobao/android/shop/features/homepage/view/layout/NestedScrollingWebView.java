package com.taobao.android.shop.features.homepage.view.layout;

import android.content.Context;
import android.taobao.windvane.extra.uc.WVUCWebView;

/**
 * The web view of a shop tab: it scrolls together with the shop page's collapsing header.
 */
public class NestedScrollingWebView extends WVUCWebView {

    public NestedScrollingWebView(Context context) {
        super(context);
        setNestedScrollingEnabled(true);
    }
}
