/*
 * Holds the MTOP response for this call, with its payload typed as
 * LogisticsdetailOrderCodeMailNoGetResponseData. getData overrides the base method with that
 * narrower type and returns null before setData runs.
 */
package com.taobao.milavan.logistic.response;

import com.taobao.milavan.logistic.response.model.LogisticsdetailOrderCodeMailNoGetResponseData;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopMilavanLogisticsdetailPackagesPidOrderCodeMailNoGetResponse extends BaseOutDo {

    private LogisticsdetailOrderCodeMailNoGetResponseData data;

    @Override
    public LogisticsdetailOrderCodeMailNoGetResponseData getData() {
        return this.data;
    }

    public void setData(LogisticsdetailOrderCodeMailNoGetResponseData data) {
        this.data = data;
    }

}
