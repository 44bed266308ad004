/*
 * Request asking the gateway whether a shop supports the new shop page. The caller sets sellerId
 * and shopId, and NEED_ECODE and NEED_SESSION are fixed at false.
 */
package com.taobao.tao.shop.rule.data;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request for mtop.shop.weex.support 1.0.
 */
public class MtopShopWeexSupportRequest implements IMTOPDataObject {

    private String API_NAME = "mtop.shop.weex.support";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    private String sellerId;
    private String shopId;

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }
}
