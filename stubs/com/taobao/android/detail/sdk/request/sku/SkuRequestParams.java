// Stand-in for the detail SDK's sku request parameters (com.taobao.android.detail.sdk.request.sku):
// the item and its query (id, skuId, areaId).
package com.taobao.android.detail.sdk.request.sku;

import java.util.Map;

public class SkuRequestParams {
    public final String itemId;
    public final Map<String, String> queryParams;

    public SkuRequestParams(String itemId, Map<String, String> queryParams) {
        this.itemId = itemId;
        this.queryParams = queryParams;
    }
}
