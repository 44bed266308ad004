/*
 * Response wrapper for remind calls; getData returns the typed RemindResult that RemindClient
 * passes to its listener.
 */
package com.taobao.homepage.request;

import mtopsdk.mtop.domain.BaseOutDo;

public class RemindResultOutDo_ extends BaseOutDo {

    private RemindResult data;

    @Override
    public RemindResult getData() {
        return data;
    }

    public void setData(RemindResult data) {
        this.data = data;
    }
}
