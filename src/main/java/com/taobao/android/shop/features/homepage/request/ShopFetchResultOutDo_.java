/*
 * Response wrapper that the MTOP layer fills with a ShopFetchResult; getData returns it, or null
 * when nothing was set.
 */
package com.taobao.android.shop.features.homepage.request;

import mtopsdk.mtop.domain.BaseOutDo;

import tb.ComponentRegistry;

public class ShopFetchResultOutDo_ extends BaseOutDo {
    private ShopFetchResult data;

    static {
        ComponentRegistry.register(-1675786414);
    }

    @Override
    public ShopFetchResult getData() {
        return data;
    }

    public void setData(ShopFetchResult data) {
        this.data = data;
    }
}
