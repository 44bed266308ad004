/*
 * Holds the answer to the switch-to-pick-up call; data wraps a result flag telling whether the
 * package is now kept at the station, and getData and setData read and write it.
 */
package com.taobao.cainiao.logistic.response;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * The gateway's answer to {@code mtop.milavan.tdbusiness.stadispatch.switchToSelfPickup}.
 */
public class MtopMilavanTdbusinessStadispatchSwitchToSelfPickupResponse extends BaseOutDo {
    public MtopMilavanTdbusinessStadispatchSwitchToSelfPickupResponseData data;

    @Override
    public MtopMilavanTdbusinessStadispatchSwitchToSelfPickupResponseData getData() {
        return this.data;
    }

    public void setData(MtopMilavanTdbusinessStadispatchSwitchToSelfPickupResponseData data) {
        this.data = data;
    }
}
