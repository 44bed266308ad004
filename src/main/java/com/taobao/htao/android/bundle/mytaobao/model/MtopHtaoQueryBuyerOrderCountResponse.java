/*
 * Wraps the order count reply and exposes its MtopHtaoQueryBuyerOrderCountResponseData through
 * getData.
 */
package com.taobao.htao.android.bundle.mytaobao.model;

import mtopsdk.mtop.domain.BaseOutDo;

@SuppressWarnings("serial")
public class MtopHtaoQueryBuyerOrderCountResponse extends BaseOutDo {
    private MtopHtaoQueryBuyerOrderCountResponseData data;

    /**
     * Narrows the return type of BaseOutDo's getData; returns null until setData runs.
     */
    @Override
    public MtopHtaoQueryBuyerOrderCountResponseData getData() {
        return data;
    }

    public void setData(MtopHtaoQueryBuyerOrderCountResponseData data) {
        this.data = data;
    }

}
