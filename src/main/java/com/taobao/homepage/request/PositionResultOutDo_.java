/*
 * Response wrapper named in PositionClient.sendRequest; getData yields the PositionResult that
 * onSuccess forwards.
 */
package com.taobao.homepage.request;

import mtopsdk.mtop.domain.BaseOutDo;

public class PositionResultOutDo_ extends BaseOutDo {

    private PositionResult data;

    @Override
    public PositionResult getData() {
        return data;
    }

    public void setData(PositionResult data) {
        this.data = data;
    }
}
