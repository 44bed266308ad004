/*
 * Typed answer of mtop.shop.getShopAndSellerId. getData narrows the data of BaseOutDo to the
 * shop's ids and supportWeexShop value, and it is null until set.
 */
package com.taobao.tao.shop.rule.data;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopShopGetShopAndSellerIdResponse extends BaseOutDo {

    private MtopShopGetShopAndSellerIdResponseData data;

    @Override
    public MtopShopGetShopAndSellerIdResponseData getData() {
        return data;
    }

    public void setData(MtopShopGetShopAndSellerIdResponseData data) {
        this.data = data;
    }
}
