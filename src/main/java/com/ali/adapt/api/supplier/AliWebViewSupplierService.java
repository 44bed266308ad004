package com.ali.adapt.api.supplier;

import android.content.Context;

import com.ali.adapt.api.supplier.item.IWebView;

/**
 * Supplies the app's web view to the adapt host's callers.
 */
public interface AliWebViewSupplierService {

    IWebView get(Context context);
}
