/*
 * Wrapper that the MTOP layer fills with a WeAppPageViewResult; getData returns null until data is
 * set.
 */
package com.taobao.android.shop.features.homepage.request;

import mtopsdk.mtop.domain.BaseOutDo;

import tb.ComponentRegistry;

public class WeAppPageViewResultOutDo_ extends BaseOutDo {
    private WeAppPageViewResult data;

    static {
        ComponentRegistry.register(775824213);
    }

    @Override
    public WeAppPageViewResult getData() {
        return data;
    }

    public void setData(WeAppPageViewResult data) {
        this.data = data;
    }
}
