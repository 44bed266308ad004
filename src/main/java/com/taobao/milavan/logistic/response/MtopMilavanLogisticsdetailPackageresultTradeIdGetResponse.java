/*
 * Holds the MTOP response for this call, with its payload typed as
 * LogisticsdetailPackageresultTradeIdGetResponseData.
 */
package com.taobao.milavan.logistic.response;

import com.taobao.milavan.logistic.response.model.LogisticsdetailPackageresultTradeIdGetResponseData;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopMilavanLogisticsdetailPackageresultTradeIdGetResponse extends BaseOutDo {

    private LogisticsdetailPackageresultTradeIdGetResponseData data;

    /**
     * Overrides the base getData with a narrower return type, so callers need no cast; it returns
     * null until setData has run.
     */
    @Override
    public LogisticsdetailPackageresultTradeIdGetResponseData getData() {
        return this.data;
    }

    public void setData(LogisticsdetailPackageresultTradeIdGetResponseData data) {
        this.data = data;
    }

}
