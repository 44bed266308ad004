/*
 * Typed MTOP response that extends BaseOutDo; getData narrows the return type to
 * MtopMilavanGuoguoNbnetflowAdsShowResponseData.
 */
package com.velrinix.wrieless.advertisenment.api.response;

import com.velrinix.wrieless.advertisenment.api.response.data.MtopMilavanGuoguoNbnetflowAdsShowResponseData;

import mtopsdk.mtop.domain.BaseOutDo;

import tb.ComponentRegistry;

public class MtopMilavanGuoguoNbnetflowAdsShowResponse extends BaseOutDo {
    /**
     * Set only through setData, so getData returns null until that call is made.
     */
    private MtopMilavanGuoguoNbnetflowAdsShowResponseData data;

    static {
        ComponentRegistry.register(1830112005);
    }

    @Override
    public MtopMilavanGuoguoNbnetflowAdsShowResponseData getData() {
        return data;
    }

    public void setData(MtopMilavanGuoguoNbnetflowAdsShowResponseData data) {
        this.data = data;
    }
}
