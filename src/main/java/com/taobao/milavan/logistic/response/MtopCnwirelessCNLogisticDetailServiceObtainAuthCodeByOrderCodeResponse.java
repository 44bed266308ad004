/*
 * Holds the MTOP response for this call. getData overrides the base method to return the payload
 * typed as ResultModel, and it is null until setData runs.
 */
package com.taobao.milavan.logistic.response;

import com.taobao.milavan.logistic.response.model.ResultModel;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopCnwirelessCNLogisticDetailServiceObtainAuthCodeByOrderCodeResponse extends BaseOutDo {

    private ResultModel data;

    @Override
    public ResultModel getData() {
        return this.data;
    }

    public void setData(ResultModel data) {
        this.data = data;
    }

}
