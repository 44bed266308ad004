/*
 * The shop and seller ids behind a shop domain, with its supportWeexShop value, all kept as text.
 * Each field has a plain getter and setter and is null until set.
 */
package com.taobao.tao.shop.rule.data;

/**
 * The shop behind a personal shop domain.
 */
public class MtopShopGetShopAndSellerIdResponseData {

    private String sellerId;
    private String shopId;
    private String supportWeexShop;

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getSupportWeexShop() {
        return supportWeexShop;
    }

    public void setSupportWeexShop(String supportWeexShop) {
        this.supportWeexShop = supportWeexShop;
    }
}
