package com.taobao.geofence.offline.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * The answer of a fence callback report: the server's result as text.
 */
public class GeofenceServiceCallbackResponse extends BaseOutDo {
    private String data;

    @Override
    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
