/*
 * Holds the answer to the route query through the map's points; data is the route object itself,
 * taken from another package's model, and getData and setData read and write it unchanged.
 */
package com.taobao.cainiao.logistic.response;

import com.taobao.milavan.logistic.response.model.QueryGaoDoDirectionInfoResponseData;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * The gateway's answer to {@code mtop.taobao.logisticsdetailservice.queryGaoDoDirectionInfo}.
 */
public class MtopTaobaoLogisticsdetailserviceQueryGaoDoDirectionInfoResponse extends BaseOutDo {
    public QueryGaoDoDirectionInfoResponseData data;

    @Override
    public QueryGaoDoDirectionInfoResponseData getData() {
        return this.data;
    }

    public void setData(QueryGaoDoDirectionInfoResponseData data) {
        this.data = data;
    }
}
