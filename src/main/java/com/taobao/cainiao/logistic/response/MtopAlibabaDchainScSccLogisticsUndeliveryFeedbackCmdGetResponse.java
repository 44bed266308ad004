/*
 * Holds the answer to the undelivery feedback call: data carries the compensation dialog inside
 * its value, and getData and setData read and write that same field as it stands.
 */
package com.taobao.cainiao.logistic.response;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * The gateway's answer to {@code mtop.alibaba.dchain.sc.scc.logistics.undelivery.feedback.cmd.get}.
 */
public class MtopAlibabaDchainScSccLogisticsUndeliveryFeedbackCmdGetResponse extends BaseOutDo {
    public MtopAlibabaDchainScSccLogisticsUndeliveryFeedbackCmdGetResponseData data;

    @Override
    public MtopAlibabaDchainScSccLogisticsUndeliveryFeedbackCmdGetResponseData getData() {
        return this.data;
    }

    public void setData(MtopAlibabaDchainScSccLogisticsUndeliveryFeedbackCmdGetResponseData data) {
        this.data = data;
    }
}
