/*
 * Holds the answer to the package feedback call; data wraps a result flag telling whether the
 * receiver's feedback was saved, and getData and setData read and write that one field directly.
 */
package com.taobao.cainiao.logistic.response;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * The gateway's answer to {@code mtop.milavan.logisticsdetail.pickpack.packinfo.feedback.get}.
 */
public class MtopMilavanLogisticsdetailPickpackPackinfoFeedbackGetResponse extends BaseOutDo {
    public MtopMilavanLogisticsdetailPickpackPackinfoFeedbackGetResponseData data;

    @Override
    public MtopMilavanLogisticsdetailPickpackPackinfoFeedbackGetResponseData getData() {
        return this.data;
    }

    public void setData(MtopMilavanLogisticsdetailPickpackPackinfoFeedbackGetResponseData data) {
        this.data = data;
    }
}
