package com.ali.adapt.impl.supplier;

import android.content.Context;

import android.taobao.windvane.extra.uc.WVUCWebView;

import com.ali.adapt.api.supplier.item.IWebView;

/**
 * The app's WindVane web view, handed out by the web view supplier.
 */
public class AliWebView extends WVUCWebView implements IWebView {

    public AliWebView(Context context) {
        super(context);
    }
}
