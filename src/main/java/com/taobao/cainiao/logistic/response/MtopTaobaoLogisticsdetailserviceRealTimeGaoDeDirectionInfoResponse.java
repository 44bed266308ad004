/*
 * Holds the answer to the courier's real-time route call; data is the route object itself, with
 * the start, current and end points, and getData and setData read and write it.
 */
package com.taobao.cainiao.logistic.response;

import com.taobao.milavan.logistic.response.model.RealTimeGaoDeDirectionInfoData;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * The gateway's answer to {@code mtop.taobao.logisticsdetailservice.realTimeGaoDeDirectionInfo}.
 */
public class MtopTaobaoLogisticsdetailserviceRealTimeGaoDeDirectionInfoResponse extends BaseOutDo {
    public RealTimeGaoDeDirectionInfoData data;

    @Override
    public RealTimeGaoDeDirectionInfoData getData() {
        return this.data;
    }

    public void setData(RealTimeGaoDeDirectionInfoData data) {
        this.data = data;
    }
}
