/*
 * Holds the answer to the package-count call; unlike the wrapped answers, data is the per-state
 * count object itself, and getData and setData read and write it unchanged.
 */
package com.taobao.cainiao.logistic.response;

import com.taobao.cainiao.logistic.response.model.LogisticDetailCardPackageNumber;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * The gateway's answer to {@code mtop.milavan.lpc.packagemtopservice.querypackagg}.
 */
public class MtopMilavanLpcPackagemtopserviceQuerypackAggResponse extends BaseOutDo {
    public LogisticDetailCardPackageNumber data;

    @Override
    public LogisticDetailCardPackageNumber getData() {
        return this.data;
    }

    public void setData(LogisticDetailCardPackageNumber data) {
        this.data = data;
    }
}
