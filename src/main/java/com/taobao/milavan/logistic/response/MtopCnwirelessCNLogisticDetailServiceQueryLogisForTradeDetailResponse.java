/*
 * Holds the MTOP response for this call, keeping its payload as
 * QueryLogisticForTradeDetailResponseData. getData returns that type in place of the base type,
 * and returns null until setData stores one.
 */
package com.taobao.milavan.logistic.response;

import com.taobao.milavan.logistic.response.model.QueryLogisticForTradeDetailResponseData;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopCnwirelessCNLogisticDetailServiceQueryLogisForTradeDetailResponse extends BaseOutDo {

    private QueryLogisticForTradeDetailResponseData data;

    @Override
    public QueryLogisticForTradeDetailResponseData getData() {
        return this.data;
    }

    public void setData(QueryLogisticForTradeDetailResponseData data) {
        this.data = data;
    }

}
