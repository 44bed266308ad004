/*
 * Holds the answer to the station's change-package-service call; data wraps one boolean telling
 * whether the delivery was changed, and getData and setData read and write that field.
 */
package com.taobao.cainiao.logistic.response;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * The gateway's answer to {@code mtop.cn.tdtradebusiness.station.changepackageservice}.
 */
public class MtopCnTdtradebusinessStationChangepackageserviceResponse extends BaseOutDo {
    public MtopCnTdtradebusinessStationChangepackageserviceResponseData data;

    @Override
    public MtopCnTdtradebusinessStationChangepackageserviceResponseData getData() {
        return this.data;
    }

    public void setData(MtopCnTdtradebusinessStationChangepackageserviceResponseData data) {
        this.data = data;
    }
}
