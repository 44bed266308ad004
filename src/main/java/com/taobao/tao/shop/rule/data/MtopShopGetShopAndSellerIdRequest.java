/*
 * Request for the gateway lookup of a shop and its seller by domain. NEED_ECODE and NEED_SESSION
 * are both false, and domain is the only field a caller sets.
 */
package com.taobao.tao.shop.rule.data;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request for mtop.shop.getShopAndSellerId 1.0.
 */
public class MtopShopGetShopAndSellerIdRequest implements IMTOPDataObject {

    private String API_NAME = "mtop.shop.getShopAndSellerId";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    private String domain;

    public void setDomain(String domain) {
        this.domain = domain;
    }
}
