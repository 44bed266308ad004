/*
 * Requests one shop's personal hot queries from the suggest API in the shop_personal_hot_q area,
 * sending the seller id and shop id as data params.
 */
package com.taobao.search.rx.network.business.request;

/**
 * Description:
 * <pre>
 *     获取店铺内Hotword
 * </pre>
 *
 */
public class InShopHotwordRequest extends SuggestApiBaseRequest {
    // 接口名称
    public static final String API_NAME = "mtop.taobao.wsearch.suggest";
    public static final String API_VERSION = "1.0";
    public InShopHotwordRequest(String sellerId, String shopId) {
        super(API_NAME, API_VERSION, "suggest");
        addDataParam("area", "shop_personal_hot_q");
        addDataParam("seller_id", sellerId);
        addDataParam("shop_id", shopId);
    }
}
