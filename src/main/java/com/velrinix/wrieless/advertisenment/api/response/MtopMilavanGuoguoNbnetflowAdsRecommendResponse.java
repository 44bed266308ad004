/*
 * Typed MTOP response that extends BaseOutDo; getData narrows the return type to
 * MtopMilavanGuoguoNbnetflowAdsRecommendResponseData.
 */
package com.velrinix.wrieless.advertisenment.api.response;

import com.velrinix.wrieless.advertisenment.api.response.data.MtopMilavanGuoguoNbnetflowAdsRecommendResponseData;

import mtopsdk.mtop.domain.BaseOutDo;

import tb.ComponentRegistry;

public class MtopMilavanGuoguoNbnetflowAdsRecommendResponse extends BaseOutDo {
    /**
     * Public as well as settable through setData, so callers may assign it directly; getData
     * returns null until one of the two does.
     */
    public MtopMilavanGuoguoNbnetflowAdsRecommendResponseData data;

    static {
        ComponentRegistry.register(399939798);
    }

    @Override
    public MtopMilavanGuoguoNbnetflowAdsRecommendResponseData getData() {
        return data;
    }

    public void setData(MtopMilavanGuoguoNbnetflowAdsRecommendResponseData data) {
        this.data = data;
    }
}
