/*
 * Response wrapper the mtop library fills for the loft request; the client reads its data, which
 * is null when none was set.
 */
package com.taobao.android.shop.features.shoploft;

import mtopsdk.mtop.domain.BaseOutDo;

import tb.ClassLoadTracker;

public class ShopLoftFetchResultOutDo_ extends BaseOutDo {

    private ShopLoftFetchResult data;

    static {
        ClassLoadTracker.track(-307927526);
    }

    @Override
    public ShopLoftFetchResult getData() {
        return data;
    }

    public void setData(ShopLoftFetchResult data) {
        this.data = data;
    }
}
