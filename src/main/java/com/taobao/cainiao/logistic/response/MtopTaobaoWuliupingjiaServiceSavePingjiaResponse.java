/*
 * Carries the gateway's answer to saving a rating, typed as the rating's result data.
 */
package com.taobao.cainiao.logistic.response;

import com.taobao.milavan.logistic.response.model.SavePingjiaResponseData;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * The gateway's answer to {@code mtop.taobao.wuliupingjia.service.savePingjia}.
 */
public class MtopTaobaoWuliupingjiaServiceSavePingjiaResponse extends BaseOutDo {
    public SavePingjiaResponseData data;

    /**
     * Narrows the inherited getData to the rating result so callers need no cast; it is null until
     * data is set.
     */
    @Override
    public SavePingjiaResponseData getData() {
        return this.data;
    }

    public void setData(SavePingjiaResponseData data) {
        this.data = data;
    }
}
