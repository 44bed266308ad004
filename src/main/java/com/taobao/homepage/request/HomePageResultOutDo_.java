/*
 * Response wrapper named in HomePageClient.sendRequest; getData yields the HomePageResult that
 * onSuccess forwards, or null.
 */
package com.taobao.homepage.request;

import mtopsdk.mtop.domain.BaseOutDo;

public class HomePageResultOutDo_ extends BaseOutDo {

    private HomePageResult data;

    @Override
    public HomePageResult getData() {
        return data;
    }

    public void setData(HomePageResult data) {
        this.data = data;
    }
}
