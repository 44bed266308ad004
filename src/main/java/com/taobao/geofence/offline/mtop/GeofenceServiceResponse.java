/*
 * An MTOP response that narrows BaseOutDo's getData to return a GeofenceServiceResponseData
 * payload, which stays null until setData is called.
 */
package com.taobao.geofence.offline.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

public class GeofenceServiceResponse extends BaseOutDo {
    private GeofenceServiceResponseData data;

    @Override
    public GeofenceServiceResponseData getData() {
        return data;
    }

    public void setData(GeofenceServiceResponseData data) {
        this.data = data;
    }
}
