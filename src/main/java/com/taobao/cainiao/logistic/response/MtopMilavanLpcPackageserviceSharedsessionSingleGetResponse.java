/*
 * Holds the answer to the shared-code call; data is the shared code object itself, and getData and
 * setData read and write that field with no conversion.
 */
package com.taobao.cainiao.logistic.response;

import com.taobao.cainiao.logistic.response.model.SharedSessionData;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * The gateway's answer to {@code mtop.milavan.lpc.packageservice.sharedsession.single.get}.
 */
public class MtopMilavanLpcPackageserviceSharedsessionSingleGetResponse extends BaseOutDo {
    public SharedSessionData data;

    @Override
    public SharedSessionData getData() {
        return this.data;
    }

    public void setData(SharedSessionData data) {
        this.data = data;
    }
}
