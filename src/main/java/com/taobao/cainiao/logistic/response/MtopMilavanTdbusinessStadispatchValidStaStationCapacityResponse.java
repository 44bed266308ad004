/*
 * Holds the answer to the station capacity check; data carries canOperate and, when the station
 * refuses, errMsg with the reason, and getData and setData read and write that field.
 */
package com.taobao.cainiao.logistic.response;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * The gateway's answer to {@code mtop.milavan.tdbusiness.stadispatch.validStaStationCapacity}.
 */
public class MtopMilavanTdbusinessStadispatchValidStaStationCapacityResponse extends BaseOutDo {
    public MtopMilavanTdbusinessStadispatchValidStaStationCapacityResponseData data;

    @Override
    public MtopMilavanTdbusinessStadispatchValidStaStationCapacityResponseData getData() {
        return this.data;
    }

    public void setData(MtopMilavanTdbusinessStadispatchValidStaStationCapacityResponseData data) {
        this.data = data;
    }
}
