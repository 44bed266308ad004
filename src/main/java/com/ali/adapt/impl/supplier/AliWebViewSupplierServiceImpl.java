/*
 * Supplies web views: each get call returns a new AliWebView created with the given context.
 */
package com.ali.adapt.impl.supplier;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ali.adapt.api.supplier.AliWebViewSupplierService;
import com.ali.adapt.api.supplier.item.IWebView;

public class AliWebViewSupplierServiceImpl implements AliWebViewSupplierService {
    @NonNull
    @Override
    public IWebView get(Context context) {
        return new AliWebView(context);
    }
}
