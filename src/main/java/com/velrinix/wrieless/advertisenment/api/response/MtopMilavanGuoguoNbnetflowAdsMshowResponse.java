/*
 * Typed MTOP response that extends BaseOutDo and holds one data object. getData overrides the base
 * method with the narrower MtopMilavanGuoguoNbnetflowAdsMshowResponseData return type.
 */
package com.velrinix.wrieless.advertisenment.api.response;

import com.velrinix.wrieless.advertisenment.api.response.data.MtopMilavanGuoguoNbnetflowAdsMshowResponseData;

import mtopsdk.mtop.domain.BaseOutDo;

import tb.ComponentRegistry;

public class MtopMilavanGuoguoNbnetflowAdsMshowResponse extends BaseOutDo {
    /**
     * Set only through setData; getData returns null until then.
     */
    private MtopMilavanGuoguoNbnetflowAdsMshowResponseData data;

    static {
        ComponentRegistry.register(391846788);
    }

    @Override
    public MtopMilavanGuoguoNbnetflowAdsMshowResponseData getData() {
        return data;
    }

    public void setData(MtopMilavanGuoguoNbnetflowAdsMshowResponseData data) {
        this.data = data;
    }
}
