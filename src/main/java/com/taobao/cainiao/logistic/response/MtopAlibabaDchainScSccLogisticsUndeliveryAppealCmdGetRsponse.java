/*
 * Holds the answer to the appeal call: data is filled with the reply object, whose value is the
 * text shown to the receiver, and getData and setData read and write that same field.
 */
package com.taobao.cainiao.logistic.response;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * The gateway's answer to {@code mtop.alibaba.dchain.sc.scc.logistics.undelivery.appeal.cmd.get}.
 */
public class MtopAlibabaDchainScSccLogisticsUndeliveryAppealCmdGetRsponse extends BaseOutDo {
    public MtopAlibabaDchainScSccLogisticsUndeliveryAppealCmdGetRsponseData data;

    @Override
    public MtopAlibabaDchainScSccLogisticsUndeliveryAppealCmdGetRsponseData getData() {
        return this.data;
    }

    public void setData(MtopAlibabaDchainScSccLogisticsUndeliveryAppealCmdGetRsponseData data) {
        this.data = data;
    }
}
