/*
 * Typed answer of mtop.shop.weex.support, whose data is the ShopCacheResult that RuleUtil stores.
 */
package com.taobao.tao.shop.rule.data;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopShopWeexSupportResponse extends BaseOutDo {

    private ShopCacheResult data;

    @Override
    public ShopCacheResult getData() {
        return data;
    }

    public void setData(ShopCacheResult data) {
        this.data = data;
    }
}
