// Stand-in for the detail SDK's sku request (com.taobao.android.detail.sdk.request.sku), which
// asks the detail gateway for an item's sku and hands the answer to its listener: the listener
// that the cart gives takes no answer, so nothing is sent.
package com.taobao.android.detail.sdk.request.sku;

import com.taobao.android.detail.sdk.request.MtopRequestListener;

public class SkuRequestClient {
    private final SkuRequestParams mParams;

    public SkuRequestClient(SkuRequestParams params, String ttid, MtopRequestListener<?> listener) {
        mParams = params;
    }

    public void execute() {
    }
}
