/*
 * Requests suggestions for a typed keyword inside one shop from the suggest API, in the
 * shop_wireless area, sending the keyword as q together with the seller and shop ids.
 */
package com.taobao.search.rx.network.business.request;

/**
 * Description:
 * <pre>
 *     获取店铺内suggest
 * </pre>
 *
 */
public class InShopSuggestRequest extends SuggestApiBaseRequest {
    // 接口名称
    public static final String API_NAME = "mtop.taobao.wsearch.suggest";
    public static final String API_VERSION = "1.0";

    public InShopSuggestRequest(String keyword, String sellerId, String shopId) {
        super(API_NAME, API_VERSION, "suggest");
        addDataParam("area", "shop_wireless");
        addDataParam("q", keyword);
        addDataParam("seller_id", sellerId);
        addDataParam("shop_id", shopId);
    }
}
