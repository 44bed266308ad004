package com.taobao.android.filleritem.protocol;

import com.taobao.android.filleritem.SkuResultCallback;

/** The host's sku panel for one item: show lets the user pick its sku, add puts it into the cart. */
public interface SkuDisplayer {
    SkuDisplayer setItemId(String itemId);

    SkuDisplayer setCallback(SkuResultCallback callback);

    void show();

    void add();
}
