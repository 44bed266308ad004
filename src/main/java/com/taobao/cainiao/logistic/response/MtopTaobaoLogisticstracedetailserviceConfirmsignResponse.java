/*
 * Holds the answer to the sign confirmation call; the result sits one level deeper, so success is
 * read as data.response.success, and data or response may still be null there.
 */
package com.taobao.cainiao.logistic.response;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * The gateway's answer to {@code mtop.taobao.logisticstracedetailservice.confirmsign}.
 */
public class MtopTaobaoLogisticstracedetailserviceConfirmsignResponse extends BaseOutDo {
    public MtopTaobaoLogisticstracedetailserviceConfirmsignResponseData data;

    @Override
    public MtopTaobaoLogisticstracedetailserviceConfirmsignResponseData getData() {
        return this.data;
    }

    public void setData(MtopTaobaoLogisticstracedetailserviceConfirmsignResponseData data) {
        this.data = data;
    }
}
