/*
 * Holds the MTOP response for this call. getData narrows the base return type to
 * GetLogisticByOrderData and returns null until setData stores a payload.
 */
package com.taobao.milavan.logistic.response;

import com.taobao.milavan.logistic.response.model.GetLogisticByOrderData;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopCnwirelessCNLogisticDetailServiceQueryLogisDetailByTradeIdResponse extends BaseOutDo {

    private GetLogisticByOrderData data;

    @Override
    public GetLogisticByOrderData getData() {
        return this.data;
    }

    public void setData(GetLogisticByOrderData data) {
        this.data = data;
    }
}
