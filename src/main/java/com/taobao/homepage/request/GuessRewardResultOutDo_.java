/*
 * Response wrapper named in GuessRewardClient.sendRequest; getData yields the GuessRewardResult
 * that onSuccess forwards.
 */
package com.taobao.homepage.request;

import mtopsdk.mtop.domain.BaseOutDo;

public class GuessRewardResultOutDo_ extends BaseOutDo {
    private GuessRewardResult data;
    @Override
    public GuessRewardResult getData() {
        return data;
    }

    public void setData(GuessRewardResult data) {
        this.data = data;
    }
}
