/*
 * Typed MTOP response that extends BaseOutDo; getData narrows the return type to
 * MtopMilavanNbnetflowAdsSdkRouterResponseData.
 */
package com.velrinix.wrieless.advertisenment.api.response;

import com.velrinix.wrieless.advertisenment.api.response.data.MtopMilavanNbnetflowAdsSdkRouterResponseData;

import mtopsdk.mtop.domain.BaseOutDo;

import tb.ComponentRegistry;

public class MtopMilavanNbnetflowAdsSdkRouterResponse extends BaseOutDo {
    /**
     * Set only through setData, so getData returns null until that call is made.
     */
    private MtopMilavanNbnetflowAdsSdkRouterResponseData data;

    static {
        ComponentRegistry.register(-814308547);
    }

    @Override
    public MtopMilavanNbnetflowAdsSdkRouterResponseData getData() {
        return data;
    }

    public void setData(MtopMilavanNbnetflowAdsSdkRouterResponseData data) {
        this.data = data;
    }
}
