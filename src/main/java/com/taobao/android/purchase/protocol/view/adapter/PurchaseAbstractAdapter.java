package com.taobao.android.purchase.protocol.view.adapter;

import android.content.Context;

import com.taobao.tao.purchase.ui.adapter.PurchaseAdapter;

/**
 * Base of the order page adapters that an extension supplies: the core adapter, whose holders and
 * view types a subclass replaces.
 */
public abstract class PurchaseAbstractAdapter extends PurchaseAdapter {

    public PurchaseAbstractAdapter(Context context) {
        super(context);
    }
}
