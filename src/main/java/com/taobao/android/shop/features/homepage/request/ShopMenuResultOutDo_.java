/*
 * Wrapper that the MTOP layer fills with a ShopMenuResult; getData returns null if no data was
 * set.
 */
package com.taobao.android.shop.features.homepage.request;

import mtopsdk.mtop.domain.BaseOutDo;

import tb.ComponentRegistry;

public class ShopMenuResultOutDo_ extends BaseOutDo {
    private ShopMenuResult data;

    static {
        ComponentRegistry.register(-504789011);
    }

    @Override
    public ShopMenuResult getData() {
        return data;
    }

    public void setData(ShopMenuResult data) {
        this.data = data;
    }
}
