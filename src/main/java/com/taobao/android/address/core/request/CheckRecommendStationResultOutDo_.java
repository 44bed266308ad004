/*
 * Gateway answer wrapper whose data field holds the parsed CheckRecommendStationResult. getData
 * narrows BaseOutDo's return type to that class.
 */
package com.taobao.android.address.core.request;

import mtopsdk.mtop.domain.BaseOutDo;

public class CheckRecommendStationResultOutDo_ extends BaseOutDo {
    private CheckRecommendStationResult data;

    @Override
    public CheckRecommendStationResult getData() {
        return data;
    }

    public void setData(CheckRecommendStationResult data) {
        this.data = data;
    }
}
