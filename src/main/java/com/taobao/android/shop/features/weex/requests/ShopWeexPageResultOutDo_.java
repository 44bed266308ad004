/*
 * Response wrapper the mtop library fills for the weex page request; the client reads its data,
 * which is null when none was set.
 */
package com.taobao.android.shop.features.weex.requests;

import mtopsdk.mtop.domain.BaseOutDo;

import tb.ClassLoadTracker;

public class ShopWeexPageResultOutDo_ extends BaseOutDo {

    private ShopWeexPageResult data;

    static {
        ClassLoadTracker.track(-597523022);
    }

    @Override
    public ShopWeexPageResult getData() {
        return data;
    }

    public void setData(ShopWeexPageResult data) {
        this.data = data;
    }
}
