/*
 * Response envelope that RecommendClient registers; onSuccess casts to it and reads getData.
 */
package com.taobao.tao.recommend2.model.remote;

import mtopsdk.mtop.domain.BaseOutDo;

public class RecommendResultOutDo_ extends BaseOutDo {

    private RecommendResult data;

    @Override
    public RecommendResult getData() {
        return data;
    }

    public void setData(RecommendResult data) {
        this.data = data;
    }
}
